#!/bin/bash
# Starts the managed system's stand-ins (Debian's snmpd with stubs/snmpd.conf, stubs/WbemServer.java),
# then builds the war and runs the tests against it in Tomcat 6.
set -e
cd "$(dirname "$0")"
/usr/sbin/snmpd -f -C -c stubs/snmpd.conf -Ln &
java stubs/WbemServer.java &
trap 'kill $(jobs -p)' EXIT
mvn -B verify
