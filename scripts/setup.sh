#!/bin/bash
# Installs what a new machine lacks (aapt and the framework resources for the build, unzip,
# PostgreSQL and PostGIS), then starts what the app needs on this machine:
# PostgreSQL with PostGIS on 127.0.0.1:5432, holding the databases forestplus and Telangana made
# from src/main/sql (when they are not there yet), the account of the build's settings
# survival.postgres.user and .password (pom.xml) having that password; and the login server
# stand-in (stubs/login-server) on 127.0.0.1:1433.
set -euo pipefail
cd "$(dirname "$0")/.."

apt_install() {
    [ -n "${apt_updated:-}" ] || { apt-get update -qq; apt_updated=1; }
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$@" > /dev/null
}
command -v aapt > /dev/null || apt_install aapt
[ -f /usr/share/android-framework-res/framework-res.apk ] || apt_install android-framework-res
command -v unzip > /dev/null || apt_install unzip
command -v pg_ctlcluster > /dev/null || apt_install postgresql
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
[ -f "/usr/share/postgresql/$version/extension/postgis.control" ] || apt_install "postgresql-$version-postgis-3"

pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main > /dev/null
pg_lsclusters -h | grep -q "^$version main.*online" || pg_ctlcluster "$version" main start
as_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -q $*"; }
setting() { sed -n "s:.*<$1>\([^\$]*\)</$1>.*:\1:p" pom.xml | sed 's/&lt;/</g; s/&gt;/>/g; s/&amp;/\&/g'; }
user=$(setting survival.postgres.user) password=$(setting survival.postgres.password)
as_postgres <<< "ALTER USER \"$user\" PASSWORD '${password//\'/\'\'}';"
for db in forestplus:forestplus Telangana:telangana; do
    name=${db%%:*}
    if [ -z "$(as_postgres "-tA" <<< "SELECT 1 FROM pg_database WHERE datname = '$name'")" ]; then
        as_postgres <<< "CREATE DATABASE \"$name\";"
        as_postgres "-d $name" < "src/main/sql/${db#*:}.sql"
    fi
done

if ! (exec 3<> /dev/tcp/127.0.0.1/1433) 2> /dev/null; then
    mkdir -p target
    nohup java stubs/login-server/LoginServer.java > target/login-server.log 2>&1 &
    for _ in $(seq 60); do
        (exec 3<> /dev/tcp/127.0.0.1/1433) 2> /dev/null && break
        sleep 0.5
    done
fi
echo "servers: PostgreSQL on 127.0.0.1:5432, login server stand-in on 127.0.0.1:1433"
