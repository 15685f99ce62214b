-- Stand-in: the other app's (hbss) table of org leaders, read by stubs/kd/hr/hbss/mservice/HBSSService.java.
CREATE TABLE IF NOT EXISTS t_hbss_orgleader (forgid BIGINT, fpersonid BIGINT);
