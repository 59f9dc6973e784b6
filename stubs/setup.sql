-- Stand-in database objects (stubs/), run by server.sh at each start.
-- OA_XA_LOG: the prepared transactions of this database whose gid has the shape that the XA
-- requests give it (stubs/oaxa.c: "X=<format hex>,<gtrid length hex>,<gtrid and bqual base64>"),
-- as the driver's recovery query reads them.
create or replace view oa_xa_log as
	select ('x' || lpad(m.x[1], 8, '0'))::bit(32)::int as xid_format,
		('x' || lpad(m.x[2], 8, '0'))::bit(32)::int as xid_gtrid_length,
		length(decode(m.x[3], 'base64')) - ('x' || lpad(m.x[2], 8, '0'))::bit(32)::int
			as xid_bqual_length,
		decode(m.x[3], 'base64') as xid_data
	from pg_prepared_xacts p,
		regexp_match(p.gid, '^X=([0-9a-f]{1,8}),([0-9a-f]{1,2}),((?:[A-Za-z0-9+/=]{4}){0,43})$') as m(x)
	where p.database = current_database() and m.x is not null;
grant select on oa_xa_log to public;
