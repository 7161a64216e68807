#!/usr/bin/env bash
# The project's FTP server: Debian's vsftpd, the real program, on port 21 of this machine, in place
# of the public servers that Driver names. Installs it when missing, lays out the anonymous root
# /srv/ftp with two sample files, makes the local login ftptest (password ftptest) and starts vsftpd
# with stubs/vsftpd.conf. Runs as root; a second run leaves a running server as it is.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
conf="$here/vsftpd.conf"

if [ ! -x /usr/sbin/vsftpd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y vsftpd
fi

# Anonymous root, owned by root and not writable by the server's users.
mkdir -p /srv/ftp
chown root:root /srv/ftp
chmod 755 /srv/ftp
echo "Sample text file of the project's FTP server." > /srv/ftp/readme.txt
printf '\000\001\002\377\376\375' > /srv/ftp/sample.bin
chmod 644 /srv/ftp/readme.txt /srv/ftp/sample.bin

# Local login for tests and tries, with a writable home.
if ! id ftptest > /dev/null 2>&1; then
	useradd -m -s /bin/bash ftptest
fi
echo ftptest:ftptest | chpasswd

mkdir -p /var/run/vsftpd/empty
if ! pgrep -f "vsftpd $conf" > /dev/null; then
	# A vsftpd that the package started with its own configuration would hold port 21.
	pkill -x vsftpd && sleep 1
	/usr/sbin/vsftpd "$conf"
fi

for i in $(seq 50); do
	if (exec 3<> /dev/tcp/127.0.0.1/21) 2> /dev/null; then
		exit 0
	fi
	sleep 0.2
done
echo "ftp-server.sh: nothing answers on port 21" >&2
exit 1
