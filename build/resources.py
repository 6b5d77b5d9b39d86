#!/usr/bin/env python3
"""Links the app's resources with Debian's aapt (Android 10): the resources apk Robolectric loads and R.

Usage: resources.py <target dir> <framework-res.apk> <app package>
Each AAR copied to <target>/aars is unpacked; its classes go to target/classes (androidx.test ones to
target/test-classes) and its res/ is rewritten into the two forms aapt v1 reads.
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

target, framework, package = sys.argv[1:4]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
app_res = os.path.join(root, "src", "main", "res")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
# R packages the code imports beside the manifest's
extra = ["com.ixmeria.temppal3"]
# libraries whose resources override those of the libraries they build on come first
order = ["material", "zxing", "constraintlayout", "viewpager2", "recyclerview", "appcompat-resources",
         "appcompat", "fragment", "activity", "core"]


def rank(name):
    artifact = name.rsplit("-", 1)[0].split(".")[-1]
    for i, key in enumerate(order):
        if artifact.startswith(key) and (artifact == key or key == "zxing"):
            return i
    return len(order) // 2


def drop_format(tag):
    tag = tag.group(0)
    return re.sub(r'\s+format="[^"]*"', "", tag) if 'name="android:' in tag else tag


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, "aar", name)
    stamp = os.path.join(out, ".done")
    classes = os.path.join(target, "test-classes" if name.startswith("androidx.test.") else "classes")
    if not os.path.exists(stamp):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as j:
                    j.extractall(classes, [n for n in j.namelist() if not n.startswith("META-INF/")])
        for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
            with open(values, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r"<id name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', text)
            text = re.sub(r"(<declare-styleable.*?</declare-styleable>)",
                          lambda m: re.sub(r"<attr [^>]*>", drop_format, m.group(1)),
                          text, flags=re.S)
            with open(values, "w", encoding="utf-8") as f:
                f.write(text)
        open(stamp, "w").close()
    res = os.path.join(out, "res")
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read())
    return name, (res if os.path.isdir(res) and os.listdir(res) else None), pkg.group(1)


libs = sorted((unpack(a) for a in glob.glob(os.path.join(target, "aars", "*.aar"))), key=lambda l: rank(l[0]))
res_dirs = [app_res] + [res for name, res, pkg in libs if res and not name.startswith("androidx.test.")]
packages = extra + sorted({pkg for name, res, pkg in libs if not name.startswith("androidx.test.")} - {package})

# aapt v1 resolves no forward @id reference: declare every id any resource names
ids = set()
for res in res_dirs:
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            ids.update(re.findall(r"@\+?id/([A-Za-z0-9_.]+)", f.read()))
ids_dir = os.path.join(target, "android", "ids")
os.makedirs(os.path.join(ids_dir, "values"), exist_ok=True)
with open(os.path.join(ids_dir, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")

gen = os.path.join(target, "generated-sources", "r")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework]
for res in res_dirs + [ids_dir]:
    cmd += ["-S", res]
cmd += ["--custom-package", package, "--extra-packages", ":".join(packages), "-J", gen,
        "-F", os.path.join(target, "android", "resources.ap_")]
sys.exit(subprocess.call(cmd))
