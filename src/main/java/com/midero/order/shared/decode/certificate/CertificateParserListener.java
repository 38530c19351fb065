/*
 * Callback that CertificateParser fires once a certificate record is built.
 */
package com.midero.order.shared.decode.certificate;

public interface CertificateParserListener {
    void CertificateParserExCompleted();
}
