#!/usr/bin/env bash
# Builds the stand-in CLI library (stubs/, see oajdbc.h) as <out>/liboajdbc.so from stubs/*.c,
# the JNI headers that javac -h wrote to <headers>, the JDK at <java.home> and unixODBC.
# Usage: build.sh <java.home> <headers> <out>
set -eu
here=$(cd "$(dirname "$0")" && pwd)
jdk=$1
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$jdk")
mkdir -p "$3"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -I"$2" -I"$here" \
	-o "$3/liboajdbc.so" "$here"/*.c -lodbc
