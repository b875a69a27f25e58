#!/bin/bash
# Unpacks the classes of the AARs that Maven copied to $1/aars (androidx.test's into test-aar-classes),
# and packages the app's resources with Debian's aapt: $1/app.ap_ for Robolectric, and the R classes
# of the AARs (our own R is src/main/java/kr/ac/galvanix/lib/R.java, so aapt's copy is dropped).
set -e
out=$1
cd "$(dirname "$0")"
rm -rf "$out/aar" "$out/gen-r" "$out/test-aar-classes"
mkdir -p "$out/aar" "$out/gen-r" "$out/classes" "$out/test-aar-classes" "$out/assets" "$out/test-classes/com/android/tools"
res=() pkgs=()
for a in "$out"/aars/*.aar; do
	d="$out/aar/$(basename "$a" .aar)"
	unzip -qo "$a" -d "$d"
	case "$(basename "$a")" in monitor-*|espresso-*) to="$out/test-aar-classes" ;; *) to="$out/classes" ;; esac
	unzip -qqo "$d/classes.jar" -d "$to"
	if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && [ "$to" = "$out/classes" ]; then
		sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' "$d"/res/values*/*.xml # aapt 1 knows only <item type="id">
		res+=(-S "$d/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
	-F "$out/app.ap_" -J "$out/gen-r"
rm "$out/gen-r/kr/ac/galvanix/lib/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
END
