#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path: this unpacks the AARs it
# copied to target/aars, puts their classes in target/classes, and runs Debian's aapt over the
# app's and the AARs' resources to make R and the resources apk that Robolectric reads.
set -euo pipefail
target=$1
cd "$target/aars"
res=()
packages=()
for aar in *.aar; do
	dir=${aar%.aar}
	if [ ! -d "$dir" ]; then
		mkdir "$dir"
		(cd "$dir" && jar xf "../$aar")
	fi
	(cd "$target/classes" && jar xf "$target/aars/$dir/classes.jar")
	if [ -d "$dir/res" ]; then
		res+=(-S "$target/aars/$dir/res")
	fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
cd "$target/.."
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
