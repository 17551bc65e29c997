#!/bin/bash
# Puts each AAR's classes on the class path and compiles res/ with Debian's aapt:
# R.java for the app, com.core.android and each AAR with resources, and the resource package
# (target/resources.ap_) that Robolectric loads.
set -e
target=$1
frameworkres=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-res"
resdirs=(-S "$root/src/main/res")
packages=com.core.android
unpack() {
	local aar=$1 out=$2 name tmp
	name=$(basename "$aar" .aar)
	tmp="$target/aar-x/$name"
	rm -rf "$tmp" && mkdir -p "$tmp"
	unzip -q -o "$aar" -d "$tmp"
	for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
		# 11: a jar with nothing but META-INF
		if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" || [ $? = 11 ]; fi
	done
	if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
		resdirs+=(-S "$tmp/res")
		packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)"
	fi
	return 0
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$root/src/main/AndroidManifest.xml" "${resdirs[@]}" $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") \
	-I "$frameworkres" --extra-packages "$packages" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
