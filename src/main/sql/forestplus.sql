-- The survey database forestplus: the tables that SurvivorActivity and NewSiteFormActivity upload to.
CREATE EXTENSION IF NOT EXISTS postgis;

CREATE TABLE m_survivalmonitoring_points (
    id serial PRIMARY KEY,
    districtname text, mandalname text, grampanchayat text, deptname text,
    inspection_date text, noofplants integer, species_name text, survey_by text, survey_on text,
    scheme_name text, plantation_type text, raising_year text, plntavg_height text,
    sp_geometry geometry(Point, 4326), photographs text
);
CREATE TABLE m_survivalmonitoring_linear (LIKE m_survivalmonitoring_points INCLUDING ALL, length text);
ALTER TABLE m_survivalmonitoring_linear ALTER COLUMN sp_geometry TYPE geometry(MultiLineString, 4326);
CREATE TABLE m_survivalmonitoring_polygon (LIKE m_survivalmonitoring_points INCLUDING ALL, area_ha text);
ALTER TABLE m_survivalmonitoring_polygon ALTER COLUMN sp_geometry TYPE geometry(MultiPolygon, 4326);

CREATE TABLE m_newplantationsite_points (
    id serial PRIMARY KEY,
    districtname text, mandalname text, grampanchayat text, deptname text,
    applicant_mobile text, applicant_email text, registration_date timestamptz, intended_date text,
    noofplants integer, species_name text, survey_by text, survey_on timestamptz,
    sp_geometry geometry(Point, 4326)
);
CREATE TABLE m_newplantationsite_linear (LIKE m_newplantationsite_points INCLUDING ALL, length text);
ALTER TABLE m_newplantationsite_linear ALTER COLUMN sp_geometry TYPE geometry(MultiLineString, 4326);
CREATE TABLE m_newplantationsite_polygon (LIKE m_newplantationsite_points INCLUDING ALL, area_ha text);
ALTER TABLE m_newplantationsite_polygon ALTER COLUMN sp_geometry TYPE geometry(MultiPolygon, 4326);
