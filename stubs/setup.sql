-- Stand-in database objects (stubs/), run by server.sh at each start.
-- OA_XA_LOG: the prepared transactions of this database whose gid has the xid shape of the XA
-- requests ("X=<format hex>,<gtrid hex>,<bqual hex>/"), as the driver's recovery query reads them.
create or replace view oa_xa_log as
	select ('x' || lpad(m.x[1], 8, '0'))::bit(32)::int as xid_format,
		length(m.x[2]) / 2 as xid_gtrid_length, length(m.x[3]) / 2 as xid_bqual_length,
		decode(m.x[2] || m.x[3], 'hex') as xid_data
	from pg_prepared_xacts p,
		regexp_match(p.gid, '^X=([0-9a-f]{1,8}),((?:[0-9a-f]{2}){0,64}),((?:[0-9a-f]{2}){0,64})/$')
			as m(x)
	where p.database = current_database() and m.x is not null;
grant select on oa_xa_log to public;
