#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by pom.xml in generate-sources:
#  1. unpacks every AAR that the dependency plugin copied to target/aars (classes.jar and libs/*.jar)
#     into target/classes, or target/test-classes for androidx.test;
#  2. runs Debian's aapt: R for the app and the library packages, and target/resources.ap_ for Robolectric;
#  3. runs Glide's annotation processor over GlideModule.java alone, keeping all that it makes but its
#     copy of the committed GlideRequests.java.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aars/x $T/generated-sources/r $T/generated-sources/glide

res_args=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    dest=$T/classes
    case $name in androidx.test.*) dest=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    touch "$dir"
  fi
  case $name in androidx.test.*) continue ;; esac
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # The androidx AARs repeat the support library's attributes in another format: their R is made
    # from the support resources, without their own res/.
    case $name in androidx.*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;; esac
  fi
done

stamp=$T/resources.ap_
if [ ! -f $stamp ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aars -newer $stamp 2>/dev/null | head -1)" ]; then
  rm -rf $T/generated-sources/r/*
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I $FRAMEWORK -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $stamp.tmp
  mv $stamp.tmp $stamp
  # Each R.java carries about 1 MB of javadoc; without it the compile is much quicker.
  find $T/generated-sources/r -name R.java -exec sed -i -e '/^ *\/\*\*/,/\*\//d' -e '/^ *\/\//d' {} +
fi

glide=$T/generated-sources/glide
if [ ! -f $glide/com/brivirix/gas/GlideApp.java ] || [ src/main/java/com/brivirix/gas/GlideModule.java -nt $glide/com/brivirix/gas/GlideApp.java ]; then
  rm -rf $glide/* && mkdir -p $T/glide-classes
  cp=$T/classes:$(tr ':' '\n' < $T/classpath.txt | grep -v '\.aar$' | paste -sd: -)
  javac -proc:only -encoding UTF-8 -processorpath "$(ls $T/glide-compiler/*.jar | paste -sd: -)" -cp "$cp" \
    -s $glide -d $T/glide-classes src/main/java/com/brivirix/gas/GlideModule.java
  rm -f $glide/com/brivirix/gas/GlideRequests.java
fi
