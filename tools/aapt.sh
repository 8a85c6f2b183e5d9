#!/bin/sh
# Run by Maven in generate-sources: unpacks each AAR (its classes onto the class path), then has
# aapt make R for the app, the packages the code imports R from and each AAR's package, and the
# resource package Robolectric reads
# (res and assets). Usage: sh tools/aapt.sh FRAMEWORK_RES EXTRA_PACKAGES
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for f in $t/aars/$kind/*.aar; do
    [ -e "$f" ] || continue
    d=$t/aar/$kind/$(basename "$f" .aar)
    [ -d "$d" ] && [ -e "$out/.$(basename "$d")" ] && continue
    mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd $out && jar xf "$OLDPWD/$j")
    done
    rm -rf $out/META-INF; touch "$out/.$(basename "$d")"
  done
done
res=""; pkgs=$2
for d in $t/aar/main/*; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $res -A src/main/assets \
  --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/resources.ap_
# aapt stores no folder entries. Robolectric's asset listing names a subfolder's file with its path,
# and the subfolder itself only from its folder entry, which sorts first: the entries are added.
jar uf0M $t/resources.ap_ -C src/main assets
