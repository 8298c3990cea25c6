#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R.java for the app and for every library package that has
# resources, and the resources apk that Robolectric reads. Also puts the classes of each unpacked AAR on the
# class path (target/classes for the main ones, target/test-classes for the test ones).
# Usage: scripts/aapt.sh <build directory>
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk

unpack_classes() { # <aars dir> <classes dir>
	local dir=$1 out=$2 jar aar
	mkdir -p "$out"
	[ -d "$dir" ] || return 0
	for aar in "$dir"/*.aar; do
		if [ ! -d "${aar%.aar}" ] || [ "$aar" -nt "${aar%.aar}" ]; then
			rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && unzip -qo "$aar")
		fi
	done
	for jar in "$dir"/*/classes.jar "$dir"/*/libs/*.jar; do
		[ -f "$jar" ] || continue
		if [ ! -f "$out/.$(basename "$(dirname "$jar")")-$(basename "$jar").stamp" ] || [ "$jar" -nt "$out/.$(basename "$(dirname "$jar")")-$(basename "$jar").stamp" ]; then
			(cd "$out" && unzip -qo "$jar")
			touch "$out/.$(basename "$(dirname "$jar")")-$(basename "$jar").stamp"
		fi
	done
}
unpack_classes "$target/aars" "$target/classes"
unpack_classes "$target/test-aars" "$target/test-classes"

args=(-S "$top/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
	if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
		args+=(-S "$aar/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
	fi
done
[ -d "$top/src/main/assets" ] && args+=(-A "$top/src/main/assets")

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$top/src/main/AndroidManifest.xml" "${args[@]}" -I "$framework" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
