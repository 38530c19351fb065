package com.midero.aF1NetApi.ShareLib;

/**
 * Payload cipher of mode-0x02 (NP_FL_ENCRYPTION) frames, missing from the first commit. Its transform
 * is not implied by any caller: every SendPacket of this build passes bEncrypt=false and the feed
 * sends no encrypted frame, so only the two called members are here, and they refuse to run rather
 * than pass off a made-up cipher.
 */
public class Encrypt {

    public void     DoEncryption( byte [] byData, int nLen )
    {
        throw new UnsupportedOperationException( "F1Net frame encryption is not part of this build" );
    }

    public void     DoDecryption( byte [] byData, int nLen )
    {
        throw new UnsupportedOperationException( "F1Net frame encryption is not part of this build" );
    }
}
