#!/usr/bin/env python3
"""Stand-in for the app's backend API, which cannot be had here.

Serves GET <any path ending in api.php>?<action>[&field=value...] from DATA_DIR/<action>.json,
read anew on each request. Every further parameter but api_key keeps only the elements of a JSON
array whose field of that name has that value (get_category_detail&category_id=2 lists the
stations of category 2). An action without a data file answers 404.

    python3 stubs/api/api_server.py DATA_DIR [PORT]

It listens on 127.0.0.1 (PORT 8080 by default, 0 for any free one) and prints the port.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        params = parse_qsl(url.query, keep_blank_values=True)
        if not url.path.endswith("api.php") or not params:
            return self.send_error(404)
        path = os.path.join(sys.argv[1], os.path.basename(params[0][0]) + ".json")
        if not os.path.isfile(path):
            return self.send_error(404)
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        for field, value in params[1:]:
            if field != "api_key":
                data = [item for item in data if str(item.get(field)) == value]
        body = json.dumps(data).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8080), Handler)
    print(server.server_port, flush=True)
    server.serve_forever()
