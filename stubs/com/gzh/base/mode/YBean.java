// Stand-in for the com.gzh.base SDK's bean com.gzh.base.mode.YBean, which no registry here serves.
// No member of it is read by this app; Gson fills an instance from the SDK's JSON.
package com.gzh.base.mode;

public class YBean {
}
