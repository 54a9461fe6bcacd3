/*
 * Pairs a certificate's display name with its type code, both set in the constructor.
 */
package com.fentenor.ec.main.shopkeeper.bean;

/**
 * 证书类型
 */
public class CertificateTypeBean {
    public String CertificateName;
    public String CertificateType;

    public CertificateTypeBean(String certificateName, String certificateType) {
        CertificateName = certificateName;
        CertificateType = certificateType;
    }
}
