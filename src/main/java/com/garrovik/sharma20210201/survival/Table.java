/*
 * Holds one survey record as plain text and number fields, with overloaded constructors for
 * different survey forms and a getter and setter for most fields. SurvivorActivity builds one with
 * the 15-, 17- or 18-argument survival constructor, matching a point, line or polygon, and hands
 * it to the local database insert. Each constructor sets only its own subset of fields, and the
 * rest stay null until a setter is called. No field is checked or derived, so what the object
 * holds is exactly what the caller passed in.
 */
package com.garrovik.sharma20210201.survival;

public class Table  {

    private int id;
    /**
     * Location names copied from the user's stored details by SurvivorActivity.
     */
    private String district;
    private String mandal;
    private String zilaPanchayat;
    private String deptName;
    /**
     * Contact and date fields used only by the first three constructors; the survival constructors
     * leave mobileNo, email and regDate null and put the inspection date in intendedDate.
     */
    private String mobileNo;
    private String email;
    private String regDate;
    private String intendedDate;
    private String latitude;
    private String longitude;
    /**
     * An Integer, so it can be null when a record comes from a constructor taking Integer; the
     * survival constructors take int, which is boxed and never null.
     */
    private Integer plantCount;
    private String species;
    private String surveyBy;
    private String surveyOn;
    /**
     * One slot per geometry type; SurvivorActivity fills exactly one and passes null for the point
     * and line slots when it fills a later one.
     */
    private String pointGeometry;
    private String lineGeometry;
    private String polyGeometry;
    /**
     * Length goes with a line and area with a polygon; both are text, and area holds a value
     * already formatted to three decimals by SurvivorActivity.
     */
    private String length;
    private String area;
    private String photograph;
    /**
     * None of the constructors here set these nursery fields, or the latitude and longitude above;
     * they change only through their setters.
     */
    private String nurseryName;
    private String nurseryType;
    private String establishmentYear;
    private String landOwnership;
    private String existingStock;
    private String nurseryArea;
    private String vansevakName;
    private String vansevakMobile;
    private String waterSource;
    private String waterCapacity;
    private String otherFacilities;
    private String remarks;
    /**
     * Fields set by the survival constructors alone, taken from the survival form as trimmed text
     * or the selected spinner item.
     */
    private String  schemeName;
    private String plantationType;
    private String raisingYear;
    private String obavgHgt;



    /**
     * Point record with contact and date fields; no photograph or survival fields are set.
     */
    public Table(String district, String mandal, String zilaPanchayat, String deptName, String mobileNo, String email, String regDate, String intendedDate, Integer plantCount, String species, String surveyBy, String surveyOn, String pointGeometry) {

        this.district = district;
        this.mandal = mandal;
        this.zilaPanchayat = zilaPanchayat;
        this.deptName = deptName;
        this.mobileNo = mobileNo;
        this.email = email;
        this.regDate = regDate;
        this.intendedDate = intendedDate;
        this.plantCount = plantCount;
        this.species = species;
        this.surveyBy = surveyBy;
        this.surveyOn = surveyOn;
        this.pointGeometry = pointGeometry;
    }

    /**
     * Adds line geometry and length to the point record's fields; pointgeom is stored as given,
     * even when null.
     */
    public Table(String district, String mandal, String zilaPanchayat, String deptName, String mobileNo, String email, String regDate, String intendedDate, Integer plantCount, String species, String surveyBy, String surveyOn, String pointgeom, String lineGeometry, String length) {
        this.district = district;
        this.mandal = mandal;
        this.zilaPanchayat = zilaPanchayat;
        this.deptName = deptName;
        this.mobileNo = mobileNo;
        this.email = email;
        this.regDate = regDate;
        this.intendedDate = intendedDate;
        this.plantCount = plantCount;
        this.species = species;
        this.surveyBy = surveyBy;
        this.surveyOn = surveyOn;
        this.pointGeometry = pointgeom;
        this.lineGeometry = lineGeometry;
        this.length = length;
    }

    /**
     * Adds polygon geometry and area; the point and line arguments are still stored, so passing
     * null for them leaves those slots empty.
     */
    public Table(String district, String mandal, String zilaPanchayat, String deptName, String mobileNo, String email, String regDate, String intendedDate, Integer plantCount, String species, String surveyBy, String surveyOn, String pointgeom, String lineGeometry, String polyGeometry, String area) {
        this.district = district;
        this.mandal = mandal;
        this.zilaPanchayat = zilaPanchayat;
        this.deptName = deptName;
        this.mobileNo = mobileNo;
        this.email = email;
        this.regDate = regDate;
        this.intendedDate = intendedDate;
        this.plantCount = plantCount;
        this.species = species;
        this.surveyBy = surveyBy;
        this.surveyOn = surveyOn;
        this.pointGeometry = pointgeom;
        this.lineGeometry = lineGeometry;
        this.polyGeometry = polyGeometry;
        this.area = area;
    }
 // table survivor

    public Table(String district, String mandal, String zilaPanchayat, String deptName, String intendedDate, int plantCount,
               String species, String surveyBy, String surveyOn, String pointGeometry, String photograph, String schemeName, String plantationType, String raisingYear, String obavgHgt) {
        // Survival point record, called by SurvivorActivity for "mPoint" with the geometry
        // expression, the photo list text and the four survival form values; the line and polygon
        // slots stay null.
        this.district = district;
        this.mandal = mandal;
        this.zilaPanchayat = zilaPanchayat;
        this.deptName = deptName;
        this.intendedDate = intendedDate;
        this.plantCount = plantCount;
        this.species = species;
        this.surveyBy = surveyBy;
        this.surveyOn = surveyOn;
        this.pointGeometry = pointGeometry;
        this.photograph = photograph;
        this.schemeName=schemeName;
        this.plantationType=plantationType;
        this.raisingYear=raisingYear;
        this.obavgHgt=obavgHgt;

    }
    /**
     * Survival line record: the 17-argument form, with lineGeometry and length placed between the
     * point slot and the photograph.
     */
    public Table(String district, String mandal, String zilaPanchayat, String deptName, String intendedDate, int plantCount,
                 String species, String surveyBy, String surveyOn, String pointGeometry,String lineGeometry, String length, String photograph, String schemeName, String plantationType, String raisingYear, String obavgHgt) {
        this.district = district;
        this.mandal = mandal;
        this.zilaPanchayat = zilaPanchayat;
        this.deptName = deptName;
        this.intendedDate = intendedDate;
        this.plantCount = plantCount;
        this.species = species;
        this.surveyBy = surveyBy;
        this.surveyOn = surveyOn;
        this.pointGeometry = pointGeometry;
        this.lineGeometry = lineGeometry;
        this.length=length;
        this.photograph = photograph;
        this.schemeName=schemeName;
        this.plantationType=plantationType;
        this.raisingYear=raisingYear;
        this.obavgHgt=obavgHgt;

    }

    /**
     * Survival polygon record: the 18-argument form, with a point slot, a line slot, polyGeometry
     * and area before the photograph, so the caller passes null twice to reach the polygon.
     */
    public Table(String district, String mandal, String zilaPanchayat, String deptName, String intendedDate, int plantCount,
                 String species, String surveyBy, String surveyOn, String pointGeometry, String lineGeometry,String polyGeometry, String area, String photograph, String schemeName, String plantationType, String raisingYear, String obavgHgt) {
        this.district = district;
        this.mandal = mandal;
        this.zilaPanchayat = zilaPanchayat;
        this.deptName = deptName;
        this.intendedDate = intendedDate;
        this.plantCount = plantCount;
        this.species = species;
        this.surveyBy = surveyBy;
        this.surveyOn = surveyOn;
        this.pointGeometry = pointGeometry;
        this.lineGeometry = lineGeometry;
        this.polyGeometry = polyGeometry;
        this.area=area;
        this.photograph = photograph;
        this.schemeName=schemeName;
        this.plantationType=plantationType;
        this.raisingYear=raisingYear;
        this.obavgHgt=obavgHgt;

    }

    /**
     * Each getter and setter reads or writes its one field directly, with no copying or checks, so
     * a setter can overwrite a value set by a constructor, including with null.
     */
    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMandal() {
        return mandal;
    }

    public void setMandal(String mandal) {
        this.mandal = mandal;
    }

    public String getZilaPanchayat() {
        return zilaPanchayat;
    }

    public void setZilaPanchayat(String zilaPanchayat) {
        this.zilaPanchayat = zilaPanchayat;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getIntendedDate() {
        return intendedDate;
    }

    public void setIntendedDate(String intendedDate) {
        this.intendedDate = intendedDate;
    }

    /**
     * Stay null unless set here, since no constructor takes them.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the boxed count, so callers that unbox it need a non-null value.
     */
    public Integer getPlantCount() {
        return plantCount;
    }

    public void setPlantCount(Integer plantCount) {
        this.plantCount = plantCount;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getSurveyBy() {
        return surveyBy;
    }

    public void setSurveyBy(String surveyBy) {
        this.surveyBy = surveyBy;
    }

    public String getSurveyOn() {
        return surveyOn;
    }

    public void setSurveyOn(String surveyOn) {
        this.surveyOn = surveyOn;
    }

    /**
     * At most one geometry getter is expected to return a value for a record built by
     * SurvivorActivity; the others return null.
     */
    public String getPointGeometry() {
        return pointGeometry;
    }

    public void setPointGeometry(String pointGeometry) {
        this.pointGeometry = pointGeometry;
    }

    public String getLineGeometry() {
        return lineGeometry;
    }

    public void setLineGeometry(String lineGeometry) {
        this.lineGeometry = lineGeometry;
    }

    public String getPolyGeometry() {
        return polyGeometry;
    }

    public void setPolyGeometry(String polyGeometry) {
        this.polyGeometry = polyGeometry;
    }

    /**
     * Returns null for point records, and for polygon records built by the survival constructors,
     * which set area instead.
     */
    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhotograph() {
        return photograph;
    }

    public void setPhotograph(String photograph) {
        this.photograph = photograph;
    }

   /**
    * Nursery getters return null unless the matching setter was called first.
    */
   public String getNurseryName() {
        return nurseryName;
    }

    public void setNurseryName(String nurseryName) {
        this.nurseryName = nurseryName;
    }

    public String getNurseryType() {
        return nurseryType;
    }

    public void setNurseryType(String nurseryType) {
        this.nurseryType = nurseryType;
    }

    public String getEstablishmentYear() {
        return establishmentYear;
    }

    public void setEstablishmentYear(String establishmentYear) {
        this.establishmentYear = establishmentYear;
    }

    public String getLandOwnership() {
        return landOwnership;
    }

    public void setLandOwnership(String landOwnership) {
        this.landOwnership = landOwnership;
    }

    public String getExistingStock() {
        return existingStock;
    }

    public void setExistingStock(String existingStock) {
        this.existingStock = existingStock;
    }

    public String getNurseryArea() {
        return nurseryArea;
    }

    public void setNurseryArea(String nurseryArea) {
        this.nurseryArea = nurseryArea;
    }

    public String getVansevakName() {
        return vansevakName;
    }

    public void setVansevakName(String vansevakName) {
        this.vansevakName = vansevakName;
    }

    public String getVansevakMobile() {
        return vansevakMobile;
    }

    public void setVansevakMobile(String vansevakMobile) {
        this.vansevakMobile = vansevakMobile;
    }

    public String getWaterSource() {
        return waterSource;
    }

    public void setWaterSource(String waterSource) {
        this.waterSource = waterSource;
    }

    public String getWaterCapacity() {
        return waterCapacity;
    }

    public void setWaterCapacity(String waterCapacity) {
        this.waterCapacity = waterCapacity;
    }

    public String getOtherFacilities() {
        return otherFacilities;
    }

    public void setOtherFacilities(String otherFacilities) {
        this.otherFacilities = otherFacilities;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * These return null for records made by the first three constructors, which do not take
     * survival fields.
     */
    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getPlantationType() {
        return plantationType;
    }

    public void setPlantationType(String plantationType) {
        this.plantationType = plantationType;
    }

    public String getRaisingYear() {
        return raisingYear;
    }

    public void setRaisingYear(String raisingYear) {
        this.raisingYear = raisingYear;
    }

    /**
     * Average height as the text typed on the survival form, which may be an empty string when
     * left blank.
     */
    public String getObavgHgt() {
        return obavgHgt;
    }

    public void setObavgHgt(String obavgHgt) {
        this.obavgHgt = obavgHgt;
    }
}
