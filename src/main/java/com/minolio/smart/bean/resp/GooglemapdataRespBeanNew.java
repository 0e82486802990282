/*
 * Plain holder filled from the geocoding reply: a status and a list of results, each result
 * holding address components with long and short names and their type tags. Only getters exist,
 * and any key missing from the JSON leaves its field null.
 */
package com.minolio.smart.bean.resp;

import java.util.List;

/**
 * Reply of the Google geocoding API; the field names are its JSON keys.
 */
public class GooglemapdataRespBeanNew {
    private String status;
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean {
            private String long_name;
            private String short_name;
            /**
             * A list, so one component may carry several tags.
             */
            private List<String> types;

            public String getLong_name() {
                return long_name;
            }

            public String getShort_name() {
                return short_name;
            }

            public List<String> getTypes() {
                return types;
            }
        }
    }
}
