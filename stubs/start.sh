#!/usr/bin/env bash
# Starts the local stand-ins for the app's servers and seeds them; safe to run again.
#   Parse backend: http://127.0.0.1:1337/parse (stubs/parse, on PostgreSQL 15 at 127.0.0.1:5432)
#   House ads:     http://127.0.0.1:8089/       (stubs/houseads)
# Needs PostgreSQL, curl and Node.js >= 20.19 (stubs/install.sh). Logs and pids go to $STUBS_LOG_DIR (/tmp).
set -euo pipefail
stubs="$(cd "$(dirname "$0")" && pwd)"
logs="${STUBS_LOG_DIR:-/tmp}"
parse_url=http://127.0.0.1:1337/parse
houseads_url=http://127.0.0.1:8089

as_root() { if [ "$(id -u)" = 0 ]; then "$@"; else sudo "$@"; fi; }
as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi; }
parse_db_ok() { PGPASSWORD=parse psql -h 127.0.0.1 -U parse -d parse -tAc 'SELECT 1' >/dev/null 2>&1; }

if ! parse_db_ok; then
  pg_isready -q -h 127.0.0.1 -p 5432 || as_root pg_ctlcluster 15 main start
  for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
  as_postgres psql -qtAc "SELECT 1 FROM pg_roles WHERE rolname = 'parse'" | grep -q 1 \
    || as_postgres psql -qc "CREATE ROLE parse LOGIN PASSWORD 'parse'"
  as_postgres psql -qtAc "SELECT 1 FROM pg_database WHERE datname = 'parse'" | grep -q 1 \
    || as_postgres psql -qc "CREATE DATABASE parse OWNER parse"
  parse_db_ok || { echo "cannot log in to postgres://parse:parse@127.0.0.1:5432/parse" >&2; exit 1; }
fi

[ -d "$stubs/parse/node_modules" ] || (cd "$stubs/parse" && npm ci --no-audit --no-fund)

# start NAME DIR CHECK_COMMAND...: starts DIR/server.js unless CHECK_COMMAND already succeeds, then waits for it.
start() {
  local name=$1 dir=$2; shift 2
  if ! "$@" >/dev/null 2>&1; then
    nohup node "$dir/server.js" >"$logs/funnywallpapers-$name.log" 2>&1 </dev/null &
    echo $! >"$logs/funnywallpapers-$name.pid"
    for _ in $(seq 60); do
      "$@" >/dev/null 2>&1 && break
      kill -0 "$(cat "$logs/funnywallpapers-$name.pid")" 2>/dev/null || break
      sleep 1
    done
    "$@" >/dev/null 2>&1 || { echo "$name did not start; see $logs/funnywallpapers-$name.log" >&2;
      tail -20 "$logs/funnywallpapers-$name.log" >&2; exit 1; }
  fi
  echo "$name: up"
}

start parse "$stubs/parse" curl -sf "$parse_url/health"
start houseads "$stubs/houseads" curl -sf -X POST -d androidIdentifier=x "$houseads_url/ad/natives"

(cd "$stubs/parse" && node seed.js)
