-- Prosody for the doctor chat (com.pj.zd.xmpp): a local XMPP server on 127.0.0.1:5222 with in-band
-- registration and plain auth without TLS. Start: prosody --config .ci/prosody.cfg.lua -D
run_as_root = true
data_path = "/tmp/zd-prosody"
pidfile = "/tmp/zd-prosody/prosody.pid"
log = { info = "/tmp/zd-prosody/prosody.log" }
storage = "internal"
certificates = "/etc/prosody/certs"
c2s_interfaces = { "127.0.0.1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "time" }
modules_disabled = { "s2s" }

VirtualHost "127.0.0.1"
