-- The territory database Telangana: the districts, mandals, gram panchayats and villages that
-- TerritoryActivity offers.
CREATE TABLE mastermedakadmin (
    distric_name text, mandal_name text, gp_name text, vill_name text
);
