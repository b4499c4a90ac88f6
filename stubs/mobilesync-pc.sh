#!/usr/bin/env bash
# Stand-in for the PC side of mobile sync (the PC program can't be had): runs Debian's samba (SMB1 share) and
# stubs/MobileSyncPcStandIn.java in the network namespace msyncpc at 10.231.0.2, because the app (10.231.0.1,
# on the host side of a veth pair) binds the same ports. Needs root, iproute2, samba and a JDK.
#   start DIR [NAME [SHARE [PASSWORD]]]   prints 10.231.0.2, the value for "MobileSyncHostAddress"
#   stop DIR                              ends what start started (by its PIDs) and deletes the namespace
#   exec CMD...                           runs CMD in the namespace
# Copied files land in DIR/share/<model>/<folder>/, the PC side's records in DIR/received.log; the file
# DIR/refuse makes it refuse pairing.
set -euo pipefail
NS=msyncpc HOST_IF=msync0 NS_IF=msync1 HOST_IP=10.231.0.1 PC_IP=10.231.0.2
STUBS=$(cd "$(dirname "$0")" && pwd)

# wait_for SECONDS COMMAND...: retries COMMAND every 0.1 s until it succeeds or the time is up
wait_for() {
  local tries=$(($1 * 10)); shift
  until "$@" 2>/dev/null; do
    tries=$((tries - 1)); [ "$tries" -gt 0 ] || return 1; sleep 0.1
  done
}
accepts() { timeout 1 bash -c "exec 3<>/dev/tcp/$1/$2"; }
# ours PID WORD: PID still runs a command line with WORD, so a stale PID file ends nothing else
ours() { local c; c=$(tr '\0' ' ' 2>/dev/null <"/proc/$1/cmdline") && [[ $c == *"$2"* ]]; }
# gone PID / group_gone PGID: ended, or only zombies not yet reaped are left
gone() { local s; s=$(ps -o stat= -p "$1" || true); s=${s// /}; [[ -z $s || $s == Z* ]]; }
group_gone() { ps -eo pgid=,stat= | awk -v g="$1" '$1 == g && $2 !~ /^Z/ { left = 1 } END { exit left }'; }

start() {
  local dir name=${2:-SYNC-PC} share=${3:-SyncShare} password=${4:-sync-pass}
  if ip netns list | grep -qw "$NS"; then echo "namespace $NS exists; run stop first" >&2; exit 1; fi
  mkdir -p "$1"; dir=$(cd "$1" && pwd)
  rm -rf "$dir/share" "$dir/samba" "$dir/received.log" "$dir/refuse" "$dir/smbd.pid" "$dir/standin.pid" "$dir/standin.out"
  mkdir -p "$dir/share" "$dir"/samba/{private,lock,state,cache,pid,ncalrpc,log,usershares}

  ip netns add "$NS"
  ip link add "$HOST_IF" type veth peer name "$NS_IF"
  ip link set "$NS_IF" netns "$NS"
  ip addr add "$HOST_IP/24" dev "$HOST_IF"; ip link set "$HOST_IF" up
  ip netns exec "$NS" ip addr add "$PC_IP/24" dev "$NS_IF"
  ip netns exec "$NS" ip link set "$NS_IF" up
  ip netns exec "$NS" ip link set lo up

  local conf=$dir/samba/smb.conf
  cat >"$conf" <<EOF
[global]
  server role = standalone server
  security = user
  server min protocol = NT1
  ntlm auth = ntlmv1-permitted
  smb ports = 445
  interfaces = $PC_IP
  bind interfaces only = yes
  disable netbios = yes
  multicast dns register = no
  load printers = no
  printing = bsd
  printcap name = /dev/null
  disable spoolss = yes
  usershare max shares = 0
  usershare path = $dir/samba/usershares
  passdb backend = tdbsam:$dir/samba/private/passdb.tdb
  smb passwd file = $dir/samba/private/smbpasswd
  username map = $dir/samba/users.map
  private dir = $dir/samba/private
  binddns dir = $dir/samba/private/bind-dns
  lock directory = $dir/samba/lock
  state directory = $dir/samba/state
  cache directory = $dir/samba/cache
  pid directory = $dir/samba/pid
  ncalrpc dir = $dir/samba/ncalrpc
  log file = $dir/samba/log/log.%m
  idmap config * : range = 1000000-1999999
[$share]
  path = $dir/share
  read only = no
  force user = root
EOF
  echo "root = simpliShareUser" >"$dir/samba/users.map"
  printf '%s\n%s\n' "$password" "$password" | smbpasswd -c "$conf" -s -a root >/dev/null
  ip netns exec "$NS" smbd -s "$conf" -F --debug-stdout </dev/null >"$dir/samba/log/smbd.out" 2>&1 &
  echo $! >"$dir/smbd.pid"
  wait_for 5 accepts "$PC_IP" 445 || { echo "smbd does not answer on $PC_IP:445" >&2; exit 1; }

  ip netns exec "$NS" java "$STUBS/MobileSyncPcStandIn.java" serve --name "$name" --share "$share" \
    --password "$password" --state "$dir" </dev/null >"$dir/standin.out" 2>&1 &
  echo $! >"$dir/standin.pid"
  wait_for 30 grep -qx ready "$dir/standin.out" || { echo "stand-in did not start:" >&2; cat "$dir/standin.out" >&2; exit 1; }
  echo "$PC_IP"
}

stop() {
  local dir=$1 pid
  if [ -f "$dir/standin.pid" ]; then
    pid=$(cat "$dir/standin.pid")
    if ours "$pid" MobileSyncPcStandIn && kill -TERM "$pid"; then wait_for 10 gone "$pid" || true; fi
    rm -f "$dir/standin.pid"
  fi
  if [ -f "$dir/smbd.pid" ]; then
    pid=$(cat "$dir/smbd.pid")
    if ours "$pid" smbd && kill -TERM "$pid"; then
      # smbd's helpers share its process group (smbd leads it); wait until only zombies of it are left
      wait_for 5 group_gone "$pid" || true
    fi
    rm -f "$dir/smbd.pid"
  fi
  ip link del "$HOST_IF" 2>/dev/null || true
  ip netns del "$NS" 2>/dev/null || true
}

case "${1:-}" in
  start) [ $# -ge 2 ] || { echo "usage: $0 start DIR [NAME [SHARE [PASSWORD]]]" >&2; exit 64; }; shift; start "$@" ;;
  stop) [ $# -eq 2 ] || { echo "usage: $0 stop DIR" >&2; exit 64; }; stop "$2" ;;
  exec) shift; exec ip netns exec "$NS" "$@" ;;
  *) echo "usage: $0 start DIR [NAME [SHARE [PASSWORD]]] | stop DIR | exec CMD..." >&2; exit 64 ;;
esac
