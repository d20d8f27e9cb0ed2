#!/usr/bin/env bash
# Installs MariaDB (Debian's mariadb-server) when missing, starts mariadbd on 127.0.0.1:3306 with its
# data in .mariadb/, and creates the database and its user. Running it again is safe.
set -eu
cd "$(dirname "$0")/.."
DATA="$PWD/.mariadb"
SOCK="$DATA/mysqld.sock"
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1; then
    if [ ! -d "$DATA/db/mysql" ]; then
        mkdir -p "$DATA"
        mariadb-install-db --user=root --datadir="$DATA/db" --auth-root-authentication-method=socket >/dev/null 2>&1
    fi
    mariadbd --user=root --datadir="$DATA/db" --socket="$SOCK" --pid-file="$DATA/mysqld.pid" \
        --bind-address=127.0.0.1 --port=3306 --log-error="$DATA/error.log" >/dev/null 2>&1 &
    for _ in $(seq 60); do mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb --socket="$SOCK" <<'SQL'
CREATE DATABASE IF NOT EXISTS wenjuan DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'wenjuan'@'127.0.0.1' IDENTIFIED BY 'wenjuan';
CREATE USER IF NOT EXISTS 'wenjuan'@'localhost' IDENTIFIED BY 'wenjuan';
GRANT ALL ON wenjuan.* TO 'wenjuan'@'127.0.0.1';
GRANT ALL ON wenjuan.* TO 'wenjuan'@'localhost';
SQL
echo "MariaDB is up on 127.0.0.1:3306, database wenjuan"
