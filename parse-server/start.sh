#!/usr/bin/env bash
# Starts the app's cloud backend on this machine (run as root; safe to run again):
# Debian's PostgreSQL 15 cluster, a database user and database compas/compas, and parse-server
# (npm, version in package.json) on http://127.0.0.1:1337/parse with the settings of config.json.
# Needs Debian's postgresql and curl, and Node >= 20.19 with npm. Log: server.log, pid: server.pid.
set -euo pipefail
cd "$(dirname "$0")"

pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
until pg_isready -q -h 127.0.0.1 -p 5432; do sleep 0.5; done

psql_postgres() { runuser -u postgres -- psql -qtAX -v ON_ERROR_STOP=1 "$@"; }
[ "$(psql_postgres -c "SELECT 1 FROM pg_roles WHERE rolname = 'compas'")" = 1 ] ||
  psql_postgres -c "CREATE ROLE compas LOGIN PASSWORD 'compas'"
[ "$(psql_postgres -c "SELECT 1 FROM pg_database WHERE datname = 'compas'")" = 1 ] ||
  psql_postgres -c "CREATE DATABASE compas OWNER compas"

[ -x node_modules/.bin/parse-server ] || npm install --no-audit --no-fund --silent

health() { curl -sf -H 'X-Parse-Application-Id: compas' http://127.0.0.1:1337/parse/health >/dev/null; }
if ! health; then
  nohup node_modules/.bin/parse-server config.json >server.log 2>&1 &
  echo $! >server.pid
  for _ in $(seq 120); do health && break; sleep 0.5; done
  health || { tail -n 30 server.log >&2; echo "parse-server did not start" >&2; exit 1; }
fi
echo "parse-server is up at http://127.0.0.1:1337/parse"
