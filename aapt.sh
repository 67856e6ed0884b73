#!/bin/bash
# Desempaqueta els AAR de target/libs (classes.jar a target/classes) i fa amb l'aapt de Debian
# els R.java (target/r) i el paquet de recursos target/app.ap_ de src/main/res i dels recursos dels AAR.
set -e
cd target
rm -rf aar r && mkdir -p aar r classes
S= P=
for f in libs/*.aar; do
	d=aar/$(basename "$f" .aar)
	unzip -qo "$f" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
	[ -d "$d/res" ] || continue
	# L'aapt 1 no accepta <id name="…"/> entre els valors
	sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/values.xml 2>/dev/null || true
	S="$S -S $d/res"
	P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
	-I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages "${P#:}" -F app.ap_
