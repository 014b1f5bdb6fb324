/*
 * Prints each licence and environment value that JDataStoreInfo reports, one labelled line apiece,
 * with the labels padded so that the values start in one column.
 */
import com.borland.datastore.JDataStoreInfo;

/**
 * Prints the licence report.
 * Usage: java -cp "target/classes:target/lib/*" example/LicenseReport.java
 */
public class LicenseReport {
    public static void main(String[] args) {
        System.out.println("licensed:        " + JDataStoreInfo.isLicensed(false));
        System.out.println("description:     " + JDataStoreInfo.getLicenseDescription());
        System.out.println("name:            " + JDataStoreInfo.getLicensedName());
        System.out.println("company:         " + JDataStoreInfo.getLicensedCompany());
        System.out.println("serial number:   " + JDataStoreInfo.getSerialNumber());
        System.out.println("trial:           " + JDataStoreInfo.isTrial());
        System.out.println("max connections: " + JDataStoreInfo.getMaxConnections());
        // The class path elements come out on a single line, joined by a comma and a blank.
        System.out.println("class path:      " + String.join(", ", JDataStoreInfo.getClassPathElements()));
    }
}
