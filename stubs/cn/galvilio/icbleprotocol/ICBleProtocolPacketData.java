// Stand-in for the maker's BLE protocol library, which no registry serves.
package cn.galvilio.icbleprotocol;

public class ICBleProtocolPacketData {
    public enum ICBlePacketStatus {
        /** data holds one whole frame. */
        ICBlePacketStatusPerfect,
        /** The frame so far is incomplete; more chunks are awaited. */
        ICBlePacketStatusImperfect,
        ICBlePacketStatusVerifyError,
        /** The bytes start no frame. */
        ICBlePacketStatusError
    }

    public ICBlePacketStatus status;
    public byte[] data;

    ICBleProtocolPacketData(ICBlePacketStatus status, byte[] data) {
        this.status = status;
        this.data = data;
    }
}
