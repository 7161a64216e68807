/*
 * Codes for selectType: 0 sends TYPE A, 1 sends TYPE I.
 */
package com.altavia.ftp;

/**
 * 転送タイプの定数定義。
 */
public interface TransferType
{
	static final int TYPE_ASCII = 0;
	static final int TYPE_BINARY = 1;
}
