#!/usr/bin/env bash
# Makes the stub server's TLS key (stub.p12) for every host the app names, and a trust store
# (trust.p12) holding its certificate for the test JVM. Kept once made.
set -e
dir=$1; hosts=$2
[ -f "$dir/trust.p12" ] && exit 0
san="dns:localhost,ip:127.0.0.1"
for h in $hosts; do san="$san,dns:$h"; done
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$san" \
  -storetype PKCS12 -keystore "$dir/stub.p12" -storepass stubpass -keypass stubpass
keytool -exportcert -alias stub -keystore "$dir/stub.p12" -storepass stubpass -file "$dir/stub.cer"
keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -storetype PKCS12 -keystore "$dir/trust.p12" -storepass stubpass
