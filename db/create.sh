#!/usr/bin/env bash
# Creates the program's database from scratch and loads db/schema.sql and db/data.sql.
# Role "dever" with the first password the program logs in with (ro.ixsanix.utils.db.DatabaseManager:
# user "dever", password "INITIAL_DB_PASSWORD", which the program then changes to "DB_PASSWORD"),
# database "dever" (AbstractAppInit default, -dbName), server 127.0.0.1:5432 (-host, -port).
# PGHOST/PGPORT may point elsewhere; as superuser it uses "postgres" over TCP, else the local
# postgres account over the Unix socket (peer authentication, run as root).
set -euo pipefail
cd "$(dirname "$0")"
export PGHOST=${PGHOST:-127.0.0.1} PGPORT=${PGPORT:-5432}

su_psql() {
  if psql -U postgres -d postgres -tAc 'select 1' >/dev/null 2>&1; then
    psql -U postgres -v ON_ERROR_STOP=1 -q "$@"
  else
    runuser -u postgres -- env -u PGHOST psql -p "$PGPORT" -v ON_ERROR_STOP=1 -q "$@"
  fi
}

su_psql -d postgres <<'SQL'
drop database if exists dever;
do $$ begin
  if not exists (select 1 from pg_roles where rolname = 'dever') then
    create role dever login password 'INITIAL_DB_PASSWORD';
  else
    alter role dever login password 'INITIAL_DB_PASSWORD';
  end if;
end $$;
create database dever owner dever encoding 'UTF8' template template0;
SQL
su_psql -d dever -c 'set role dever' -f schema.sql -f data.sql
echo "database dever loaded on $PGHOST:$PGPORT"
