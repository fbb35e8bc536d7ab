#!/usr/bin/env python3
"""Moves the anim resources of resources.ap_ to type id 0x01, where the given R.java has them.

Debian's aapt always wants type 0x01 to be attr ("First type is not attr!"), so public.xml pins the
anim entries to type 0x12 with their given entry numbers, and this renumbers that type to 0x01 in
resources.arsc: the two type names swap places in the type string pool and the anim chunks get id 1.
"""
import struct, sys, zipfile

FROM, TO = 0x12, 0x01
apk = sys.argv[1]
with zipfile.ZipFile(apk) as z:
    entries = [(i, z.read(i.filename)) for i in z.infolist()]
arsc = bytearray(dict((i.filename, d) for i, d in entries)['resources.arsc'])

_, table_header, _, _ = struct.unpack_from('<HHII', arsc, 0)
pos = table_header
while pos < len(arsc):
    ctype, header, size = struct.unpack_from('<HHI', arsc, pos)
    if ctype == 0x0200:  # package
        type_strings = struct.unpack_from('<I', arsc, pos + 268)[0]
        pool = pos + type_strings
        offsets = pool + struct.unpack_from('<H', arsc, pool + 2)[0]
        a, b = offsets + 4 * (FROM - 1), offsets + 4 * (TO - 1)
        arsc[a:a + 4], arsc[b:b + 4] = arsc[b:b + 4], arsc[a:a + 4]
        sub = pos + header
        while sub < pos + size:
            stype, _, ssize = struct.unpack_from('<HHI', arsc, sub)
            if stype in (0x0201, 0x0202) and arsc[sub + 8] == FROM:  # type, type spec
                arsc[sub + 8] = TO
            sub += ssize
    pos += size

with zipfile.ZipFile(apk, 'w') as z:
    for info, data in entries:
        z.writestr(info, bytes(arsc) if info.filename == 'resources.arsc' else data)
