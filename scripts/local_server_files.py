#!/usr/bin/env python3
"""Build step run by Maven (generate-test-resources) for the local replacement server (stubs/localserver):
  - target/local-server/hosts: every host named by an https:// URL in src/main, mapped to the given address,
    plus localhost and this machine's own name (the tests' JVM resolves names from it: -Djdk.net.hosts.file);
  - target/local-server/local-server.p12: a keytool-made self-signed key (PKCS12, password changeit) whose SAN
    names all those hosts; the server serves it and the tests trust it (-Djavax.net.ssl.trustStore).
Usage: local_server_files.py <project dir> <address>
"""
import os, re, socket, subprocess, sys

base, address = sys.argv[1], sys.argv[2]
out = os.path.join(base, 'target', 'local-server')
os.makedirs(out, exist_ok=True)
hosts = set()
for root, _, files in os.walk(os.path.join(base, 'src', 'main')):
    for name in files:
        with open(os.path.join(root, name), encoding='utf-8', errors='ignore') as f:
            hosts.update(re.findall(r'https://([A-Za-z0-9.-]+)', f.read()))
hosts = sorted(hosts)
own = socket.gethostname()
with open(os.path.join(out, 'hosts'), 'w') as f:
    f.write('%s %s\n127.0.0.1 localhost %s\n::1 localhost\n' % (address, ' '.join(hosts), own))
san = ','.join(['dns:' + h for h in hosts + ['localhost', own]] + ['ip:' + address, 'ip:127.0.0.1'])
store, stamp = os.path.join(out, 'local-server.p12'), os.path.join(out, 'san.txt')
if not os.path.exists(store) or not os.path.exists(stamp) or open(stamp).read() != san:
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(['keytool', '-genkeypair', '-alias', 'local-server', '-keyalg', 'RSA', '-keysize', '2048',
                    '-validity', '3650', '-dname', 'CN=local-server', '-ext', 'SAN=' + san,
                    '-storetype', 'PKCS12', '-keystore', store, '-storepass', 'changeit'], check=True)
    with open(stamp, 'w') as f:
        f.write(san)
