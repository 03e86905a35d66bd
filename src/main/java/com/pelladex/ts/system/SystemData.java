/*
 * Holds the result set of one query together with a lookup of strings keyed by VAT number and
 * document number. SystemManager creates the object, stores the open ResultSet in it, and closes
 * that set when a new query replaces it or the manager closes. Values are stored and read through
 * addVatData and getVatData.
 */
package com.pelladex.ts.system;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class SystemData {

    private ResultSet data = null;
    private Map<VATKey, String> vatData = new HashMap<VATKey, String>();

    /**
     * Value key: two keys with equal VATNo and docNo match in the map, and this includes both
     * fields being null.
     */
    public static class VATKey {

        private final String VATNo;
        private final String docNo;

        public VATKey(String VATNo, String docNo) {
            this.VATNo = VATNo;
            this.docNo = docNo;
        }

        @Override
        public int hashCode() {
            // The hash is 31*(31 + h(VATNo)) + h(docNo), with a null field counting as 0; for
            // example, two null fields give 961.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((VATNo == null) ? 0 : VATNo.hashCode());
            result = prime * result + ((docNo == null) ? 0 : docNo.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // The classes are compared exactly, so an instance of a subclass never equals a
            // VATKey.
            if (getClass() != obj.getClass()) {
                return false;
            }
            VATKey other = (VATKey) obj;
            if (VATNo == null) {
                if (other.VATNo != null) {
                    return false;
                }
            } else if (!VATNo.equals(other.VATNo)) {
                return false;
            }
            if (docNo == null) {
                if (other.docNo != null) {
                    return false;
                }
            } else if (!docNo.equals(other.docNo)) {
                return false;
            }
            return true;
        }

    }

    public SystemData() {
    }

    public ResultSet getData() {
        return data;
    }

    public void setData(ResultSet data) {
        this.data = data;
    }

    public String getVatData(VATKey key) {
        // Returns null for a key that was never added.
        return vatData.get(key);
    }

    public void addVatData(VATKey key, String vatData) {
        // Adding an existing key again replaces the earlier value.
        this.vatData.put(key, vatData);
    }

}
