#!/usr/bin/env python3
"""Stand-in replacement of the recruiter app's HR back end, for local runs and tests.

It serves every path of the app's GetAPI, PostAPI and DomainConnectAPI with the JSON names of the
app's pojos. State lives in memory: it is seeded from a plain data file (data.json next to this
file) at start and changed by every write; nothing is written back. Every answer is computed from
that state. Python 3.11, standard library only.

    python3 stubs/backend/server.py [--port 8089] [--data stubs/backend/data.json]

Binds 127.0.0.1 only and prints "listening on http://127.0.0.1:<port>/" once ready (--port 0
picks a free port). Point the app at base URL http://127.0.0.1:<port>/Recruitment/ and domain URL
http://127.0.0.1:<port>/.
"""
import argparse
import json
import math
import re
import secrets
import sys
import threading
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from types import SimpleNamespace
from urllib.parse import parse_qs, urlsplit

OK, ERR = "SUCCESS", "ERROR"
IN_TWICE = "IN attendance already marked for today!"   # the text MainActivity.onCheckIn tests
INTERVIEW = "Interview Scheduled"                      # Constants.INTERVIEW_SCHEDULED_STATUS
NA = "NA"                                              # Constants.EMPTY_TIME


class Refuse(Exception):
    """A refused call: answered as {"Response": {"Type": "ERROR", "Message": ..., "Data": null}}."""


def ok(data=None, message="Success"):
    return {"Response": {"Type": OK, "Message": message, "Data": data}}


def to_int(v, default=None):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return default


def to_float(v):
    try:
        return float(str(v).strip())
    except (TypeError, ValueError):
        return None


def text(v):
    return "" if v is None else str(v).strip()


def seed_day(obj, key):
    """obj["<key>Date"] as an ISO date, or obj["<key>InDays"] as days from today (default 0)."""
    if obj.get(key + "Date"):
        return date.fromisoformat(obj[key + "Date"])
    return date.today() + timedelta(days=obj.get(key + "InDays", 0))


def fmt_d(d):
    return d.strftime("%d %b %Y")          # "dd MMM yyyy", the app's DATE_FORMAT


def fmt_t(hhmm):
    """Stored "HH:MM" -> "hh:mm a" (Constants.TIME_FORMAT); missing -> "NA"."""
    return datetime.strptime(hhmm, "%H:%M").strftime("%I:%M %p") if hhmm else NA


def parse_day(s):
    for f in ("%d %b %Y", "%Y-%m-%d"):
        try:
            return datetime.strptime(text(s), f).date()
        except ValueError:
            pass
    return None


def parse_time(s):
    """App time ("hh:mm a", or 24 h) -> "HH:MM"."""
    for f in ("%I:%M %p", "%H:%M", "%H:%M:%S", "%I:%M:%S %p"):
        try:
            return datetime.strptime(text(s).upper(), f).strftime("%H:%M")
        except ValueError:
            pass
    return None


def parse_when(s):
    """Interview date as ScheduleInterviewActivity writes it: "yyyy-MM-dd hh:mm:ss a"."""
    for f in ("%Y-%m-%d %I:%M:%S %p", "%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M", "%Y-%m-%d"):
        try:
            return datetime.strptime(text(s).upper(), f)
        except ValueError:
            pass
    return None


def month_start(offset):
    """First day of the month `offset` months from the current one (0 = this month, -1 = last)."""
    t = date.today()
    m = t.year * 12 + t.month - 1 + offset
    return date(m // 12, m % 12 + 1, 1)


def km_between(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 6371.0 * 2 * math.asin(math.sqrt(a))


class State:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.tokens = {}                                      # token -> user id
        self.app_version = seed["appVersion"]
        self.rules = seed["attendanceRules"]
        self.domains = list(seed["domains"])
        self.users = {u["id"]: dict(u) for u in seed["users"]}
        self.clients = {c["id"]: c for c in seed["clients"]}
        self.reqs = {r["id"]: dict(r, created=seed_day(r, "created"), close=seed_day(r, "close"))
                     for r in seed["requisitions"]}
        self.statuses = {s["id"]: s for s in seed["statuses"]}
        self.sources = {s["id"]: s for s in seed["sources"]}
        self.tags = {t["id"]: t for t in seed["jobTags"]}
        self.interviewers = seed["interviewers"]
        self.candidates, self.mappings, self.events, self.interviews = {}, {}, [], []
        for c in seed["candidates"]:
            self.candidates[c["id"]] = dict(c, created=seed_day(c, "created"), resumeBytes=0)
            for m in c.get("mappings", []):
                self.set_status(c["id"], m["requisitionId"], m["statusId"], m["addedBy"],
                                seed_day(m, "added"))
        for i in seed.get("interviews", []):
            at = datetime.combine(seed_day(i, "at"), datetime.strptime(i["time"], "%H:%M").time())
            self.interviews.append({"cid": i["candidateId"], "rid": i["requisitionId"],
                                    "interviewer": i["interviewer"], "address": i["address"],
                                    "at": at, "by": i["by"], "on": seed_day(i, "scheduled")})
        self.attendance = {}                                  # (user id, date) -> record
        for a in seed.get("attendance", []):
            day = date.today() + timedelta(days=a["dayOffset"])
            self.attendance[(a["userId"], day)] = {
                "in": a["in"], "out": a.get("out"), "lat": a.get("lat"), "long": a.get("long"),
                "address": a.get("address", ""), "picture": True}

    # ----- lookups -----
    def auth(self, token):
        uid = self.tokens.get(text(token))
        if uid is None:
            raise Refuse("Invalid or expired auth token, please login again")
        return self.users[uid]

    def reportees(self, u):
        return [x for x in self.users.values() if x.get("managerId") == u["id"]]

    def team(self, u):
        """Whom a user's deviation report covers: reportees, else the rest of the same team."""
        return self.reportees(u) or [x for x in self.users.values()
                                     if x.get("team") == u.get("team") and x["id"] != u["id"]]

    def req(self, rid):
        r = self.reqs.get(to_int(rid))
        if r is None:
            raise Refuse("Requisition not found")
        return r

    def cand(self, cid):
        c = self.candidates.get(to_int(cid))
        if c is None:
            raise Refuse("Candidate not found")
        return c

    def status(self, sid):
        s = self.statuses.get(to_int(sid))
        if s is None:
            raise Refuse("Please select a valid status")
        return s

    def status_named(self, name):
        return next(s for s in self.statuses.values() if s["name"].lower() == name.lower())

    def hired(self, sid):
        return bool(self.statuses.get(sid, {}).get("hired"))

    def maps_of(self, cid):
        return sorted((m for m in self.mappings.values() if m["cid"] == cid), key=lambda m: m["on"])

    def user_name(self, uid):
        return self.users.get(uid, {}).get("name", "")

    # ----- writes -----
    def set_status(self, cid, rid, sid, uid, on=None):
        on = on or date.today()
        m = self.mappings.get((cid, rid))
        if m is None:
            m = self.mappings[(cid, rid)] = {"cid": cid, "rid": rid, "by": uid, "on": on,
                                             "statusId": None}
        if m["statusId"] != sid:
            m["statusId"] = sid
            self.events.append({"cid": cid, "rid": rid, "statusId": sid, "by": uid, "on": on})
        return m

    # ----- views -----
    def req_state(self, r):
        today = date.today()
        n_hired = sum(1 for m in self.mappings.values() if m["rid"] == r["id"] and self.hired(m["statusId"]))
        done = n_hired >= r["positions"]
        over = (today - r["close"]).days if not done and today > r["close"] else 0
        return SimpleNamespace(
            hired=n_hired, completed=int(done), overdue=int(over > 0), overdue_days=over,
            days_left=max(0, (r["close"] - today).days),
            status="Completed" if done else "Overdue" if over else r.get("status", "Open"))

    def req_common(self, r):
        st = self.req_state(r)
        return {"RequisitionId": r["id"], "URN": r["urn"], "JobTitle": r["jobTitle"],
                "JobType": r["jobType"], "CreatedDate": fmt_d(r["created"]),
                "DaysLeft": st.days_left, "OverDueDays": st.overdue_days,
                "isCompleted": st.completed}

    def req_detail(self, r):                                  # GetSignleUrn.RequisitionDetail
        st = self.req_state(r)
        return dict(self.req_common(r), ClientId=r["clientId"],
                    ClientName=self.clients[r["clientId"]]["name"], CloseDate=fmt_d(r["close"]),
                    JobTypeId=r["jobTypeId"], Location=f'{r["subLocation"]}, {r["location"]}',
                    NoOfPosition=r["positions"], SelectedCount=st.hired, URNStatus=st.status,
                    isOverdue=st.overdue)

    def tag_text(self, c):
        return ", ".join(self.tags[t]["name"] for t in c.get("tagIds", []) if t in self.tags)

    def interview_time(self, cid, rid):
        ivs = [i for i in self.interviews if i["cid"] == cid and i["rid"] == rid]
        return max(ivs, key=lambda i: i["at"])["at"].strftime("%d %b %Y %I:%M %p") if ivs else None

    def cand_row(self, m):                                    # LinedUpCandidate / HiredCandidate
        c = self.candidates[m["cid"]]
        return {"CandidateId": c["id"], "CandidateName": c["name"], "Phone": c["mobile"],
                "Email": c.get("email", ""), "Tags": self.tag_text(c), "RequisitionId": m["rid"],
                "StatusId": m["statusId"], "StatusName": self.statuses[m["statusId"]]["name"],
                "InterviewTime": self.interview_time(c["id"], m["rid"]),
                "AddedOn": fmt_d(m["on"]), "AddedBy": self.user_name(m["by"])}

    def att_row(self, uid, d, rec):
        """One GetUserMonthlyInOutAttendanceData row; "HD" marks a half day."""
        name = self.user_name(uid)
        if rec is None:
            return {"AttendanceDate": fmt_d(d), "UserId": uid, "InAttendanceTime": NA,
                    "InReporterId": None, "InReportedBy": None, "OutAttendanceTime": NA,
                    "OutReporterId": None, "OutReportedBy": None, "isHalfDay": ""}
        out = rec.get("out")
        if out:
            hours = (datetime.strptime(out, "%H:%M") - datetime.strptime(rec["in"], "%H:%M")).seconds / 3600
            half = hours < self.rules["halfDayBelowHours"]
        else:
            half = d < date.today()                           # never checked out that day
        return {"AttendanceDate": fmt_d(d), "UserId": uid, "InAttendanceTime": fmt_t(rec["in"]),
                "InReporterId": uid, "InReportedBy": name, "OutAttendanceTime": fmt_t(out),
                "OutReporterId": uid if out else None, "OutReportedBy": name if out else None,
                "isHalfDay": "HD" if half else ""}


# ---------------------------------------------------------------- endpoints
# Each takes (state, request) and returns the JSON answer; request has .q (query), .json (body),
# .form / .files (multipart). The token is read from the exact key that each app method sends.

def get_domains(s, rq):                                       # DomainResponse: no Response wrapper
    return {"Type": OK, "Message": "Success", "Data": s.domains}


def login(s, rq):
    b = rq.json
    uid, pw, dom = text(b.get("userId")), text(b.get("password")), text(b.get("domain")).lower()
    if not uid or not pw:
        raise Refuse("Please enter user id and password")
    if dom not in (d.lower() for d in s.domains):
        raise Refuse("Please select a valid domain")
    u = next((u for u in s.users.values() if u["loginId"].lower() == uid.lower()
              and u["password"] == pw and u["domain"].lower() == dom), None)
    if u is None:
        raise Refuse("Invalid user id or password")
    token = secrets.token_hex(16)
    s.tokens[token] = u["id"]
    u["fcmId"] = b.get("FCMId") or None
    mgr = s.users.get(u.get("managerId"), {})
    return ok({"AuthToken": token, "UserId": u["id"], "EmployeeName": u["name"],
               "EmployeeCode": u["employeeCode"], "EmailId": u["email"], "City": u["city"],
               "CityId": u["cityId"], "Client": None, "ClientId": None, "FCMDeviceId": u["fcmId"],
               "Gender": u.get("gender"), "ManagerId": mgr.get("id"), "ManagerName": mgr.get("name"),
               "ManagerPhone": mgr.get("phone"), "ProfilePic": "", "RoleId": u["roleId"],
               "RoleName": u["role"]}, "Login successful")


def app_version(s, rq):
    s.auth(rq.q.get("authToken"))
    return ok({"AppVersion": s.app_version})


def homepage_in_out(s, rq):
    u = s.auth(rq.q.get("authToken"))
    rec = s.attendance.get((u["id"], date.today()))
    return ok([{"UserId": u["id"], "UserName": u["name"], "EmployeeCode": u["employeeCode"],
                "Email": u["email"], "MobileNo": u["phone"],
                "InTime": fmt_t(rec["in"]) if rec else NA,
                "OutTime": fmt_t(rec.get("out")) if rec else NA,
                "IsCheckIn": 1 if rec and not rec.get("out") else 0}])


def save_attendance(s, rq):
    b = rq.json
    u = s.auth(b.get("authToken"))
    if to_int(b.get("UserId"), 0) not in (0, u["id"]):
        raise Refuse("UserId does not match the auth token")
    day = parse_day(b.get("AttendanceDate")) or date.today()
    at = parse_time(b.get("AttendanceTime")) or datetime.now().strftime("%H:%M")
    kind, rec = text(b.get("AttendanceType")).upper(), s.attendance.get((u["id"], day))
    if kind == "IN":
        if rec:   # Type SUCCESS: MainActivity.onCheckIn only tests the text on a success answer
            return ok(None, IN_TWICE)
        s.attendance[(u["id"], day)] = {
            "in": at, "out": None, "lat": to_float(b.get("UserLat")), "long": to_float(b.get("UserLong")),
            "address": text(b.get("AttendanceAddress")), "picture": bool(text(b.get("ImageStr")))}
        return ok(None, "IN attendance marked successfully")
    if kind == "OUT":
        if not rec:
            raise Refuse("Please mark IN attendance first!")
        if rec.get("out"):
            raise Refuse("OUT attendance already marked for today!")
        rec.update(out=at, outLat=to_float(b.get("UserLat")), outLong=to_float(b.get("UserLong")),
                   outAddress=text(b.get("AttendanceAddress")))
        return ok(None, "OUT attendance marked successfully")
    raise Refuse("AttendanceType must be IN or OUT")


def monthly_attendance(s, rq):
    u = s.auth(rq.q.get("authToken"))
    uid = to_int(rq.q.get("UserId"), 0) or u["id"]
    if uid != u["id"] and uid not in [x["id"] for x in s.reportees(u)]:
        raise Refuse("You are not allowed to see this user's attendance")
    first, today, rows = month_start(to_int(rq.q.get("month"), 0)), date.today(), []
    d = first
    while d.month == first.month and d <= today:
        rec = s.attendance.get((uid, d))
        if rec or (d < today and d.weekday() != 6):          # Sundays are week offs
            rows.append(s.att_row(uid, d, rec))
        d += timedelta(days=1)
    return ok(rows)                                           # oldest first; the app reverses it


def deviation_report(s, rq):
    u = s.auth(rq.q.get("AuthToken"))
    day = parse_day(rq.q.get("AttendanceDate"))
    if day is None:
        raise Refuse("Invalid AttendanceDate, expected dd MMM yyyy")
    shift, radius = s.rules["shiftStart"], s.rules["locationRadiusKm"]
    reportees, times, places = [], [], []
    for m in sorted(s.team(u), key=lambda x: x["name"]):
        rec = s.attendance.get((m["id"], day))
        tin, tout = (fmt_t(rec["in"]), fmt_t(rec.get("out"))) if rec else (NA, NA)
        person = {"UserId": m["id"], "Name": m["name"], "Email": m["email"],
                  "InAttendanceTime": tin, "OutAttendanceTime": tout}
        reportees.append(dict(person, BranchId=m.get("branchId"), ContactNumber=m["phone"],
                              ReportingStatus="Reported" if rec else "Not Reported"))
        if not rec:
            continue
        times.append(dict(person, ContactNumber=m["phone"], ShiftFromTime=fmt_t(shift),
                          LateReported="Y" if rec["in"] > shift else "N"))
        far = (None not in (rec.get("lat"), rec.get("long"), m.get("baseLat"), m.get("baseLong"))
               and km_between(rec["lat"], rec["long"], m["baseLat"], m["baseLong"]) > radius)
        places.append(dict(person, ASContactNumber=m["phone"], AttendanceAddress=rec.get("address", ""),
                           UserLat=rec.get("lat"), UserLong=rec.get("long"),
                           LocationDevition="Y" if far else "N"))
    return ok({"ReporteeMatrix": reportees, "TimeMatrix": times, "LocationMatrix": places})


def my_target(s, rq):
    u = s.auth(rq.q.get("AuthToken"))
    first = month_start(to_int(rq.q.get("month"), 0))

    def in_month(d):
        return (d.year, d.month) == (first.year, first.month)

    ev = [e for e in s.events if e["by"] == u["id"] and in_month(e["on"])]

    def reached(pred):
        return len({(e["cid"], e["rid"]) for e in ev if pred(s.statuses[e["statusId"]])})

    return ok({"monthlyTarget": u["monthlyTarget"],
               "actualRecruiter": reached(lambda st: st.get("hired")),
               "Sourced": sum(1 for c in s.candidates.values()
                              if c["createdBy"] == u["id"] and in_month(c["created"])),
               "Interview": sum(1 for i in s.interviews if i["by"] == u["id"] and in_month(i["on"])),
               "Offer": reached(lambda st: st.get("target") == "offer"),
               "Joined": reached(lambda st: st.get("target") == "joined")})


def my_reqs(s, u):
    return [r for r in sorted(s.reqs.values(), key=lambda r: r["id"]) if u["id"] in r["recruiterIds"]]


def urn_list(s, rq):
    u = s.auth(rq.q.get("authToken"))
    return ok([{"ID": r["id"], "Description": r["urn"]} for r in my_reqs(s, u)])


def search_urns(s, rq):
    b = rq.json
    u = s.auth(b.get("AuthToken"))
    urn, client = text(b.get("URN")).lower(), to_int(b.get("ClientId"), 0)
    overdue, sub = to_int(b.get("OverDueDays"), 0), text(b.get("Sublocation")).lower()
    rows = []
    for r in my_reqs(s, u):
        st = s.req_state(r)
        if ((urn and urn not in r["urn"].lower()) or (client and r["clientId"] != client)
                or (overdue and st.overdue_days < overdue)
                or (sub and sub not in r["subLocation"].lower())):
            continue
        d = s.req_detail(r)
        rows.append({k: d[k] for k in ("RequisitionId", "URN", "JobTitle", "JobType", "JobTypeId",
                                       "DaysLeft", "OverDueDays", "isCompleted", "isOverdue",
                                       "ClientId", "ClientName", "CloseDate", "NoOfPosition",
                                       "SelectedCount", "URNStatus")}
                    | {"City": r["location"], "CityId": r["cityId"], "RecruiterId": u["id"]})
    return ok(rows)


def one_urn(s, rq):
    s.auth(rq.q.get("authToken"))
    urn = text(rq.q.get("URN")).lower()
    r = next((r for r in s.reqs.values() if r["urn"].lower() == urn), None)
    if r is None:
        raise Refuse("URN not found")
    maps = sorted((m for m in s.mappings.values() if m["rid"] == r["id"]), key=lambda m: (m["on"], m["cid"]))
    return ok({"RequisitionDetails": [s.req_detail(r)],
               "LinedUpCandidates": [s.cand_row(m) for m in maps if not s.hired(m["statusId"])],
               "HiredCandidates": [s.cand_row(m) for m in maps if s.hired(m["statusId"])]})


def urn_by_id(s, rq):
    s.auth(rq.q.get("authToken"))
    r = s.req(rq.q.get("RequisitionId"))
    return ok([dict(s.req_common(r), Location=f'{r["subLocation"]}, {r["location"]}',
                    TotalPosition=r["positions"],
                    OpenPosition=max(0, r["positions"] - s.req_state(r).hired))])


def job_description(s, rq):
    s.auth(rq.q.get("AuthToken"))
    jd = s.req(rq.q.get("RequisitionId")).get("jd")
    return ok([{"ClientURN": jd.get("clientUrn", ""), "EmploymentType": jd.get("employmentType", ""),
                "Experience": jd.get("experience", ""), "SalaryRange": jd.get("salaryRange", ""),
                "RequestorDetails": jd.get("requestor", ""),
                "JobDesciption": jd.get("description", "")}] if jd else [])


def clients(s, rq):
    s.auth(rq.q.get("authToken"))
    return ok([{"ID": c["id"], "Description": c["name"]} for c in s.clients.values()])


def statuses(s, rq):
    s.auth(rq.q.get("authToken"))
    return ok([{"ID": x["id"], "Description": x["name"]} for x in s.statuses.values()])


def sources(s, rq):
    s.auth(rq.q.get("authToken"))
    return ok([{"ID": x["id"], "Description": x["name"]} for x in s.sources.values()])


def job_tags(s, rq):
    s.auth(rq.q.get("authToken"))
    kw = text(rq.q.get("Keyword")).lower()
    return ok([{"ID": t["id"], "Description": t["name"]} for t in s.tags.values() if kw in t["name"].lower()])


def interviewers(s, rq):
    s.auth(rq.q.get("AuthToken"))
    r = s.reqs.get(to_int(rq.q.get("RequisitionId")))
    q = text(rq.q.get("serachText")).lower()
    return ok({"InterviewerDetails": [
        {"ID": i["id"], "Interviewer": i["name"], "InterviewAddress": i["address"]}
        for i in s.interviewers
        if q in i["name"].lower() and (r is None or i.get("clientId") in (None, r["clientId"]))]})


def recruiter_candidates(s, rq):
    b = rq.json
    u = s.auth(b.get("AuthToken"))
    mine = {u["id"]} | {x["id"] for x in s.reportees(u)}
    urn, name, city = (text(b.get(k)).lower() for k in ("URN", "CandidateName", "City"))
    wanted = [t.strip().lower() for t in text(b.get("Tags")).split(",") if t.strip()]
    rows = []
    for c in sorted(s.candidates.values(), key=lambda c: (c["created"], c["id"]), reverse=True):
        maps = s.maps_of(c["id"])
        have = {s.tags[t]["name"].lower() for t in c["tagIds"] if t in s.tags} | {str(t) for t in c["tagIds"]}
        if ((c["createdBy"] not in mine and not any(m["by"] in mine for m in maps))
                or (name and name not in c["name"].lower())
                or (city and city not in c.get("city", "").lower())
                or (urn and not any(urn in s.reqs[m["rid"]]["urn"].lower() for m in maps))
                or not all(w in have for w in wanted)):
            continue
        last = s.reqs[maps[-1]["rid"]] if maps else None
        rows.append({"CandidateId": c["id"], "CandidateName": c["name"], "CreatedDate": fmt_d(c["created"]),
                     "Tags": s.tag_text(c), "URN": last["urn"] if last else "",
                     "JobTitle": last["jobTitle"] if last else ""})
    return ok(rows)


def candidate_detail(s, rq):
    s.auth(rq.q.get("authToken"))
    c = s.cand(rq.q.get("CandidateId"))
    maps = s.maps_of(c["id"])
    rejected = bool(maps) and all(s.statuses[m["statusId"]].get("rejected") for m in maps)
    src = s.sources.get(c.get("sourceId"), {})
    return ok({"CandidateDtl": {
                   "CandidateId": c["id"], "CandidateName": c["name"], "Phone": c["mobile"],
                   "Email": c.get("email", ""), "Aadhar": c.get("aadhar", ""),
                   "CandidateCity": c.get("city", ""), "Tags": s.tag_text(c), "Source": src.get("name", ""),
                   "Resume": c.get("resume", ""), "CreatedBy": s.user_name(c["createdBy"]),
                   "CreatedDate": fmt_d(c["created"]), "IsRejected": rejected},
               "MappCandidateUrn": [
                   {"RequisitionId": m["rid"], "URN": s.reqs[m["rid"]]["urn"],
                    "JobTitle": s.reqs[m["rid"]]["jobTitle"], "RequisionCity": s.reqs[m["rid"]]["location"],
                    "AddedOn": fmt_d(m["on"]), "AddedBy": s.user_name(m["by"]), "StatusId": m["statusId"],
                    "StatusName": s.statuses[m["statusId"]]["name"]} for m in maps]})


def add_candidate(s, rq):
    f, files = rq.form, rq.files
    u = s.auth(f.get("Authtoken"))
    name, mobile = text(f.get("CandidateName")), text(f.get("Mobile"))
    if not name or not mobile:
        raise Refuse("Candidate name and mobile number are required")
    r, sid = None, None
    if to_int(f.get("RequisitionId"), 0):
        r, sid = s.req(f.get("RequisitionId")), s.status(f.get("EnrollmentStatusId"))["id"]
    upload = files.get("FileName") or files.get("Resume")   # addStaffingCandidateForm / addStaffingCandidate
    cid = max(s.candidates, default=500) + 1
    s.candidates[cid] = {
        "id": cid, "name": name, "mobile": mobile, "email": text(f.get("CandidateEmail")),
        "aadhar": text(f.get("CandidateAadhar")),
        "tagIds": [t for t in (to_int(x) for x in text(f.get("CandidateTags")).split(",")) if t in s.tags],
        "sourceId": to_int(f.get("SourceId")) if to_int(f.get("SourceId")) in s.sources else None,
        "isAadhar": to_int(f.get("isAadhar")), "isVehicle": to_int(f.get("isVehicle")),
        "resume": upload[0] if upload else text(f.get("Resume")), "resumeBytes": len(upload[1]) if upload else 0,
        "city": r["location"] if r else u["city"], "createdBy": u["id"], "created": date.today()}
    if r:
        s.set_status(cid, r["id"], sid, u["id"])
    return ok(str(cid), "Candidate added successfully")


def map_candidate(s, rq):
    b = rq.json
    u = s.auth(b.get("AuthToken"))
    c, r, st = s.cand(b.get("CandidateId")), s.req(b.get("RequisitionId")), s.status(b.get("StatusId"))
    m = s.mappings.get((c["id"], r["id"]))
    if m and not s.statuses[m["statusId"]].get("rejected"):
        raise Refuse("Candidate is already mapped to this URN")
    if m:
        del s.mappings[(c["id"], r["id"])]                    # re-mapping a rejected candidate
    s.set_status(c["id"], r["id"], st["id"], u["id"])
    return ok(None, f'Candidate mapped to URN {r["urn"]} successfully')


def update_status(s, rq):
    b = rq.json
    u = s.auth(b.get("AuthToken"))
    c, r, st = s.cand(b.get("CandidateId")), s.req(b.get("RequisitionId")), s.status(b.get("StatusId"))
    if (c["id"], r["id"]) not in s.mappings:
        raise Refuse("Candidate is not mapped to this URN")
    s.set_status(c["id"], r["id"], st["id"], u["id"])
    return ok(None, "Candidate status updated successfully")


def schedule_interview(s, rq):
    b = rq.json
    u = s.auth(b.get("AuthToken"))
    c, r = s.cand(b.get("CandidateId")), s.req(b.get("RequisitionId"))
    who, where, at = text(b.get("InterviewerName")), text(b.get("InterviewAddress")), parse_when(b.get("InterviewDate"))
    if not who or not where:
        raise Refuse("Please enter interviewer name and address")
    if at is None:
        raise Refuse("Invalid interview date")
    if at.date() < date.today():
        raise Refuse("Interview date cannot be in the past")
    s.interviews.append({"cid": c["id"], "rid": r["id"], "interviewer": who, "address": where,
                         "at": at, "by": u["id"], "on": date.today()})
    s.set_status(c["id"], r["id"], s.status_named(INTERVIEW)["id"], u["id"])
    return ok(None, "Interview scheduled successfully")


R = "/Recruitment/"
ROUTES = {
    ("GET", "/NsbMaster/GetDomain"): get_domains,
    ("POST", R + "FieldRecruiterLogin/"): login,
    ("GET", R + "GetURNList"): urn_list,
    ("GET", R + "GetHomepageInOutTime"): homepage_in_out,
    ("GET", R + "GetMyTarget"): my_target,
    ("GET", R + "GetOneURNDetails"): one_urn,
    ("GET", R + "GetURNJobDescription"): job_description,
    ("GET", R + "GetUserMonthlyInOutAttendance"): monthly_attendance,
    ("GET", R + "GetURNDetailsByIDForMobile"): urn_by_id,
    ("GET", R + "GetOBClient"): clients,
    ("GET", R + "GetAppVersion"): app_version,
    ("GET", R + "GetJobTags"): job_tags,
    ("GET", R + "GetOneCandidatesDetails"): candidate_detail,
    ("GET", R + "GetCandidateStatusMobile"): statuses,
    ("GET", R + "GetCandidateSource"): sources,
    ("POST", R + "SearchRecruiterURNs"): search_urns,
    ("POST", R + "MapCandidateToURN"): map_candidate,
    ("POST", R + "SaveDailyAttendance"): save_attendance,
    ("POST", R + "AddStaffingCandidate"): add_candidate,
    ("POST", R + "ScheduleInterviewMobileRequest"): schedule_interview,
    ("POST", R + "UpdateCandidateStatus"): update_status,
    ("GET", R + "GetSearchInterviewerName"): interviewers,
    ("GET", R + "GetTeamAttendanceDeviationReport"): deviation_report,
    ("POST", R + "GetRecruiterCandidates"): recruiter_candidates,
}


# ---------------------------------------------------------------- HTTP

def parse_multipart(content_type, body):
    """multipart/form-data -> ({name: text}, {name: (filename, bytes)})."""
    fields, files = {}, {}
    m = re.search(r'boundary="?([^";]+)"?', content_type)
    if not m:
        return fields, files
    for part in body.split(b"--" + m.group(1).encode())[1:]:
        if part.startswith(b"--"):
            break
        head, _, data = part.partition(b"\r\n\r\n")
        data = data[:-2] if data.endswith(b"\r\n") else data
        head = head.decode("utf-8", "replace")
        name, fname = re.search(r'\bname="([^"]*)"', head), re.search(r'\bfilename="([^"]*)"', head)
        if name and fname:
            files[name.group(1)] = (fname.group(1), data)
        elif name:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    state = None                                              # set in main()

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            out = b""
            while size := int(self.rfile.readline().split(b";")[0].strip() or b"0", 16):
                out += self.rfile.read(size)
                self.rfile.readline()
            while self.rfile.readline().strip():              # trailers up to the blank line
                pass
            return out
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n else b""

    def dispatch(self, method):
        url, body = urlsplit(self.path), self.read_body()
        fn = ROUTES.get((method, url.path))
        if fn is None:
            known = any(p == url.path for _, p in ROUTES)
            return self.reply(405 if known else 404,
                              {"Type": ERR, "Message": f"{method} {url.path} is not served"})
        ctype = self.headers.get("Content-Type", "")
        rq = SimpleNamespace(q={k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()},
                             json={}, form={}, files={})
        try:
            if ctype.startswith("multipart/form-data"):
                rq.form, rq.files = parse_multipart(ctype, body)
            elif body.strip():
                rq.json = json.loads(body)
                if not isinstance(rq.json, dict):
                    raise ValueError
        except ValueError:
            return self.reply(200, {"Response": {"Type": ERR, "Message": "Malformed request body", "Data": None}})
        with self.state.lock:
            try:
                answer = fn(self.state, rq)
            except Refuse as e:
                answer = {"Response": {"Type": ERR, "Message": str(e), "Data": None}}
        self.reply(200, answer)

    def reply(self, code, obj):
        data = json.dumps(obj).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--data", default=str(Path(__file__).with_name("data.json")))
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.state = State(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print(f"listening on http://127.0.0.1:{server.server_address[1]}/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
