-- Tables of the stand-in sys database (see README): one row per permission item a role holds.
CREATE TABLE IF NOT EXISTS t_perm_roleperm (
    froleid VARCHAR, fappid VARCHAR, fentitytypeid VARCHAR, fpermitemid VARCHAR);
