-- Prosody for the doctor chat (com.pj.zd.xmpp): a local XMPP server on 127.0.0.1:5222 with in-band
-- registration, TLS required (certificate /tmp/zd-prosody/127.0.0.1.crt, made by .ci/run).
-- Start: prosody --config .ci/prosody.cfg.lua -D
run_as_root = true
data_path = "/tmp/zd-prosody"
pidfile = "/tmp/zd-prosody/prosody.pid"
log = { info = "/tmp/zd-prosody/prosody.log" }
storage = "internal"
certificates = "/tmp/zd-prosody"
c2s_interfaces = { "127.0.0.1" }
c2s_require_encryption = true
allow_registration = true
modules_enabled = { "roster", "tls", "saslauth", "disco", "ping", "register", "time" }
modules_disabled = { "s2s" }

VirtualHost "127.0.0.1"
