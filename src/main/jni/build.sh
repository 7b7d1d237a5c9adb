#!/bin/sh
# Builds the two JNI libraries with gcc: sh src/main/jni/build.sh <outdir>
# libPelriVexBase.so (log, RSA; links OpenSSL's libcrypto) and libPelriVexCore.so (the other natives).
set -e
out=${1:?usage: sh src/main/jni/build.sh <outdir>}
src=$(dirname "$0")
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -fvisibility=hidden -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libPelriVexBase.so" "$src/pelrivex_base.c" -lcrypto
gcc -shared -fPIC -O2 -fvisibility=hidden -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libPelriVexCore.so" "$src"/pelrivex_core*.c
