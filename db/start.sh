#!/usr/bin/env bash
# Makes a MariaDB server answer on localhost:3306 for root with an empty password, as the report
# classes connect, and loads db/schema.sql into it.
set -euo pipefail
cd "$(dirname "$0")"

if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb -e 'select 1' >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
    for _ in $(seq 60); do
        mariadb -e 'select 1' >/dev/null 2>&1 && break
        sleep 1
    done
fi

mariadb -e "ALTER USER root@localhost IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('')"
mariadb < schema.sql
