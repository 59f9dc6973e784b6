#!/usr/bin/env bash
# Stand-in data server for the driver's native CLI (stubs/): a PostgreSQL server on 127.0.0.1
# with password authentication, its port the Port of stubs/odbc.ini (or $ODBCINI), its data
# directory $OAJDBC_PGDATA (default /var/tmp/oajdbc-pgdata, outside the checkout).
# Usage: server.sh start|stop. start does nothing when the server already runs.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
ini=${ODBCINI:-$here/odbc.ini}
port=$(sed -n 's/^Port *= *//p' "$ini" | head -n 1)
data=${OAJDBC_PGDATA:-/var/tmp/oajdbc-pgdata}
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

case "${1:-start}" in
stop)
	as_pg "$bin/pg_ctl" -D "$data" -m fast stop || true
	exit 0 ;;
start) ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac

if [ ! -s "$data/PG_VERSION" ]; then
	mkdir -p "$data"
	[ "$(id -u)" = 0 ] && chown postgres: "$data"
	pw=$(mktemp); echo postgres > "$pw"; chmod 644 "$pw"
	as_pg "$bin/initdb" -D "$data" -U postgres -E UTF8 --locale=C.UTF-8 \
		--auth-local=trust --auth-host=scram-sha-256 --pwfile="$pw" >/dev/null
	rm -f "$pw"
	cat >> "$data/postgresql.conf" <<CONF
listen_addresses = '127.0.0.1'
unix_socket_directories = '$data'
max_prepared_transactions = 20
CONF
fi
sed -i "s/^port = .*//" "$data/postgresql.conf"
echo "port = $port" >> "$data/postgresql.conf"
if ! as_pg "$bin/pg_ctl" -D "$data" status >/dev/null 2>&1; then
	as_pg "$bin/pg_ctl" -D "$data" -l "$data/server.log" -w start >/dev/null
fi
psql() { as_pg "$bin/psql" -h "$data" -p "$port" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
if [ -z "$(psql -d postgres -tAc "select 1 from pg_database where datname = 'oajdbc'")" ]; then
	psql -d postgres -c "create role oajdbc login password 'oajdbc'" \
		-c 'create role "XA_RECOVERY" login superuser password '"'XA_RECOVERY'" \
		-c "create database oajdbc owner oajdbc"
fi
psql -d oajdbc -f "$here/setup.sql"
