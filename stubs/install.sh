#!/usr/bin/env bash
# Installs what stubs/start.sh needs on Debian 12: PostgreSQL 15, curl, Node.js (>= 20.19) with npm.
set -euo pipefail
missing=()
command -v pg_ctlcluster >/dev/null && [ -d /usr/lib/postgresql/15 ] || missing+=(postgresql)
command -v curl >/dev/null || missing+=(curl)
command -v node >/dev/null || missing+=(nodejs)
command -v npm >/dev/null || missing+=(npm)
if [ ${#missing[@]} -gt 0 ]; then
  sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
  $sudo apt-get update
  $sudo apt-get install -y "${missing[@]}"
fi
node -e 'const [a, b] = process.versions.node.split(".").map(Number);
  if (a < 20 || (a === 20 && b < 19)) { console.error("parse-server 9 needs Node.js >= 20.19, found " + process.version); process.exit(1); }'
