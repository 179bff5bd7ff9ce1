#!/usr/bin/env python3
"""A stand-in for the app's JSON web service at service.example, updates.example
and tvservice.example, which can't be had here. It serves the calls below from
data.json (next to this file); sessions and registered free users live in memory
and are fresh on each start.

Routes (the part of the path after /json/, whatever the Host):
  validateuser.jsp, v2/save_free_user.jsp, v2/validatefreeuser.jsp,
  list_free_channels.jsp, list_live_channels.jsp, list_free_movies.jsp,
  list_movies.jsp, link_live_channel.jsp, link_movie.jsp,
  check_multiple_login.jsp, version_mobile.jsp, categories.jsp, ad.jsp.
GET and POST are both accepted; query-string and form-body parameters are merged.

Usage: python3 server.py [--port N] [--version V]   (default port 80)
"""

import argparse
import datetime
import errno
import hashlib
import json
import os
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

CURRENT_VERSION = DATA.get("current_version", "1.0")
MULTI_LOGIN_CHECK = str(DATA.get("multiple_login_check", "300000"))
ACCOUNTS = {a["username"]: a for a in DATA["accounts"]}
CHANNELS = {c["id"]: c for c in DATA["channels"]}
MOVIES = {m["id"]: m for m in DATA["movies"]}

LOCK = threading.Lock()
FREE_USERS = {u["email"].lower(): dict(u) for u in DATA.get("free_users", [])}
NEXT_FREE_ID = [max([u["id"] for u in FREE_USERS.values()] + [5000]) + 1]
KEYS = {}      # key -> ("paid", username) or ("free", lower-case email)
SESSIONS = {}  # ("paid", username) / ("free", email) -> newest session id


# ---------------------------------------------------------------- helpers

def is_expired(account):
    return datetime.date.fromisoformat(account["expiry_date"]) < datetime.date.today()


def new_login(owner):
    """Issue a new key and session id for owner; the session becomes its only valid one."""
    key = secrets.token_hex(16)
    sid = secrets.token_hex(16)
    with LOCK:
        KEYS[key] = owner
        SESSIONS[owner] = sid
    return key, sid


def key_status(key):
    """Return (ok, expired, info): ok when key belongs to a current, active paid account."""
    with LOCK:
        owner = KEYS.get(key or "")
    if owner is None:
        return False, False, "Invalid or missing key. Please log in again"
    kind, name = owner
    if kind != "paid":
        return False, False, "This content needs a subscription"
    account = ACCOUNTS[name]
    if is_expired(account):
        return False, True, "Your subscription has expired"
    if not account["active"]:
        return False, False, "Your account has been disabled"
    return True, False, ""


def first(params, *names):
    for n in names:
        v = params.get(n)
        if v:
            return v
    return ""


def channel_json(c):
    return {"id": c["id"], "title": c["title"], "logo": c["logo"], "lang": c["lang"]}


def channel_list(only_free):
    chans = [c for c in DATA["channels"] if c["free"] or not only_free]
    names, order, by_prefix = [], [], {}
    for cat in DATA["categories"]:
        items = [channel_json(c) for c in chans if c["lang"] == cat["prefix"]]
        if items:
            names.append(cat["name"])
            order.append(cat["prefix"])
            by_prefix[cat["prefix"]] = items
    flat = [item for p in order for item in by_prefix[p]]
    return {"prefix_name": names, "prefix_order": order,
            "channel_list": by_prefix, "channels": flat}


def movie_list(only_free):
    subs, content = [], {}
    for sub in DATA["movie_sub_categories"]:
        items = [{"id": m["id"], "title": m["title"], "logo": m["logo"],
                  "description": m["description"], "sub_category_name": m["sub_category_name"]}
                 for m in DATA["movies"]
                 if m["sub_category_name"] == sub and (m["free"] or not only_free)]
        if items:
            subs.append(sub)
            content[sub] = items
    return {"sub_cat": subs, "content": content}


def parse_version(v):
    try:
        return tuple(int(p) for p in v.strip().split("."))
    except (ValueError, AttributeError):
        return None


def version_older(asked, current):
    a, c = parse_version(asked), parse_version(current)
    if a is None:
        return True
    if c is None:
        return False
    n = max(len(a), len(c))
    return a + (0,) * (n - len(a)) < c + (0,) * (n - len(c))


# ---------------------------------------------------------------- routes

def validateuser(p):
    username = first(p, "uname", "user")
    password = first(p, "pswd", "pass")
    account = ACCOUNTS.get(username)
    if account is None or account["password"] != password:
        return {"validate": False, "expired": False, "info": "Invalid username or password"}
    if is_expired(account):
        return {"validate": False, "expired": True,
                "info": "Your subscription expired on %s. Please renew it." % account["expiry_date"]}
    key, sid = new_login(("paid", username))
    info = "name:%s,username:%s,email:%s,expiry_date:%s,distributor_name:%s,subscriber_type:%s" % (
        account["name"], username, account["email"], account["expiry_date"],
        account["distributor"], account["package"])
    return {"validate": True, "user_status": 1 if account["active"] else 0,
            "username": username, "subscriber_id": str(account["id"]),
            "key": key, "session_id": sid, "multiple_login_check": MULTI_LOGIN_CHECK,
            "info": info}


def save_free_user(p):
    fields = {n: (p.get(n) or "").strip() for n in ("first_name", "last_name", "email", "password")}
    missing = [n for n, v in fields.items() if not v]
    if missing:
        return {"success": False, "message": "Missing field(s): " + ", ".join(missing)}
    email = fields["email"].lower()
    with LOCK:
        if email in FREE_USERS:
            return {"success": False, "message": "The email %s is already registered" % fields["email"]}
        fields["id"] = NEXT_FREE_ID[0]
        NEXT_FREE_ID[0] += 1
        FREE_USERS[email] = fields
    return {"success": True, "message": "Registration successful. You can now log in with your email and password."}


def validatefreeuser(p):
    email = first(p, "user", "uname").strip().lower()
    password = first(p, "pass", "pswd")
    with LOCK:
        user = FREE_USERS.get(email)
    if user is None:
        return {"validate": False, "expired": False, "info": "No free account is registered with this email"}
    if user["password"] != password:
        return {"validate": False, "expired": False, "info": "Wrong password"}
    key, sid = new_login(("free", email))
    info = "name:%s %s,username:%s,email:%s,subscriber_type:Free" % (
        user["first_name"], user["last_name"], user["email"], user["email"])
    return {"validate": True, "user_status": 1, "username": user["email"],
            "subscriber_id": str(user["id"]), "key": key, "session_id": sid,
            "multiple_login_check": MULTI_LOGIN_CHECK, "info": info, "email": user["email"]}


def list_free_channels(p):
    return channel_list(True)


def list_live_channels(p):
    ok, expired, info = key_status(p.get("key"))
    return channel_list(False) if ok else {"validate": False, "expired": expired, "info": info}


def list_free_movies(p):
    return movie_list(True)


def list_movies(p):
    ok, expired, info = key_status(p.get("key"))
    return movie_list(False) if ok else {"validate": False, "expired": expired, "info": info}


def lookup_id(p, table):
    try:
        return table.get(int(p.get("channel_id", "")))
    except ValueError:
        return None


def link_live_channel(p):
    c = lookup_id(p, CHANNELS)
    if c is None:
        return {"validate": False, "expired": False, "info": "Unknown channel"}
    if not c["free"]:
        ok, expired, info = key_status(p.get("key"))
        if not ok:
            if info == "This content needs a subscription" or not p.get("key"):
                info = "This channel needs a subscription"
            return {"validate": False, "expired": expired, "info": info}
    return {"validate": True, "expired": False,
            "url": "http://service.example/stream/live/%d.m3u8" % c["id"]}


def link_movie(p):
    m = lookup_id(p, MOVIES)
    if m is None:
        return {"success": False, "info": "Unknown movie"}
    if not m["free"]:
        ok, expired, info = key_status(p.get("key"))
        if not ok:
            if info == "This content needs a subscription" or not p.get("key"):
                info = "This movie needs a subscription"
            return {"success": False, "info": info}
    return {"success": True, "link": "http://service.example/stream/movie/%d.m3u8" % m["id"]}


def check_multiple_login(p):
    key, sid = p.get("key", ""), p.get("sid", "")
    with LOCK:
        owner = KEYS.get(key)
        ok = owner is not None and sid != "" and SESSIONS.get(owner) == sid
    token = hashlib.sha1(("%s:%s:%f" % (key, sid, time.time())).encode()).hexdigest()
    return {"result": token + ("OK" if ok else "NOK")}


def version_mobile(p):
    return {"updateRequired": "true" if version_older(p.get("version", ""), CURRENT_VERSION) else "false"}


def categories(p):
    keys, groups = [], {}
    for cat in DATA["categories"]:
        g = cat["group"]
        if g not in groups:
            keys.append(g)
            groups[g] = []
        groups[g].append({"category_id": cat["id"], "category_name": cat["name"],
                          "category_prefix": cat["prefix"]})
    return {"keys": keys, "categories": groups}


AD_HTML = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Ad</title></head>"
           "<body style=\"margin:0;background:#223;color:#fff;font-family:sans-serif;text-align:center\">"
           "<p style=\"padding:12px\">Stand-in advertisement</p></body></html>")

ROUTES = {
    "validateuser.jsp": validateuser,
    "v2/save_free_user.jsp": save_free_user,
    "v2/validatefreeuser.jsp": validatefreeuser,
    "list_free_channels.jsp": list_free_channels,
    "list_live_channels.jsp": list_live_channels,
    "list_free_movies.jsp": list_free_movies,
    "list_movies.jsp": list_movies,
    "link_live_channel.jsp": link_live_channel,
    "link_movie.jsp": link_movie,
    "check_multiple_login.jsp": check_multiple_login,
    "version_mobile.jsp": version_mobile,
    "categories.jsp": categories,
}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = "StubService/1.0"

    def handle_any(self, body=b""):
        parts = urlsplit(self.path)
        params = {}
        for source in (parts.query, body.decode("utf-8", "replace")):
            for k, v in parse_qs(source, keep_blank_values=True).items():
                params[k] = v[-1]
        route = parts.path.split("/json/", 1)[1] if "/json/" in parts.path else None
        if route == "ad.jsp":
            return self.reply(200, AD_HTML.encode("utf-8"), "text/html; charset=utf-8")
        func = ROUTES.get(route)
        if func is None:
            return self.reply(404, b"Not found\n", "text/plain; charset=utf-8")
        data = json.dumps(func(params), ensure_ascii=False).encode("utf-8")
        self.reply(200, data, "application/json; charset=utf-8")

    def reply(self, code, data, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.handle_any(self.rfile.read(length) if length > 0 else b"")

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: %s\n" % (fmt % args))


def main():
    global CURRENT_VERSION
    ap = argparse.ArgumentParser(description="Stand-in JSON web service for the IPTV app")
    ap.add_argument("--port", type=int, default=80)
    ap.add_argument("--version", help="current app version (default: data.json's)")
    args = ap.parse_args()
    if args.version:
        CURRENT_VERSION = args.version
    try:
        httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    except OSError as e:
        if e.errno == errno.EADDRINUSE:
            print("stub server: port %d is already in use (already running?); nothing to do" % args.port)
            sys.exit(0)
        raise
    print("stub server: listening on 127.0.0.1:%d (current version %s)" % (args.port, CURRENT_VERSION),
          flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()
