#!/bin/bash
# Starts Debian's ejabberd with the chat's configuration (this directory) on a fresh spool directory and waits
# until it is up: c2s on 127.0.0.1:5222, virtual host chat.messenger.example. The node keeps ejabberdctl's
# default name, so a plain `ejabberdctl register USER chat.messenger.example PASS` (the API replacement's sign-up)
# and `ejabberdctl stop` reach it. ejabberdctl runs the server as the user ejabberd when started by root.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
if ejabberdctl status > /dev/null 2>&1; then
    if ejabberdctl registered_vhosts | grep -qx chat.messenger.example; then
        echo "ejabberd is already running"
        exit 0
    fi
    # another configuration (e.g. the Debian service) holds the node name: replace it
    ejabberdctl stop > /dev/null
    ejabberdctl stopped
fi
spool="${EJABBERD_SPOOL:-$(mktemp -d /tmp/kewe-ejabberd.XXXXXX)}"
mkdir -p "$spool/ebin" "$spool/logs"
cp "$here/chat.messenger.example.pem" "$spool/"
erlc -o "$spool/ebin" "$here/mod_kewe_archive.erl"
[ "$(id -u)" = 0 ] && chown -R ejabberd "$spool"
ERL_OPTIONS="-pa $spool/ebin" ejabberdctl --config-dir "$here" --spool "$spool" --logs "$spool/logs" start
ejabberdctl started
echo "ejabberd is up (spool $spool)"
