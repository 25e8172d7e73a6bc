/*
 * Decodes a 24-byte video frame header into fields. It reads either from a byte array at fixed
 * offsets or from a ByteBuffer by consecutive relative reads. Both factories split byte 2 into
 * flags and rec_reason. They also map the resolution code in byte 10 to a width and height through
 * a switch; codes not listed leave both at 0. The two static getITXHeader factories fill the
 * fields directly, so a plain new instance holds only zeros and zero-filled arrays. The getters
 * expose the decoded values, and printHeader and toString render the same text report.
 */
package com.melsalix.stream;

import com.melsalix.utils.ByteUtils;

import java.nio.ByteBuffer;

/**
 * Each 4-byte field is held twice, as its raw bytes and as a number. Only the byte-array factory
 * fills the raw arrays.
 */
public class ITXCodecHeader {

    private byte channelId; /* Identify channel No */
    private byte codecType; /* Codec Type */
    private byte flags;
    /**
     * Byte 2 with its low two bits cleared, kept in place rather than shifted down.
     */
    private byte rec_reason;
    private byte version;
    /**
     * Raw bytes 4 to 7. It starts as a zero-filled array, and the ByteBuffer factory leaves it
     * that way.
     */
    private byte[] frame_Size = new byte[4];
    private byte frameType;
    private byte subSec;
    private byte[] time_Stamp = new byte[4];
    private byte[] gt_buffer = new byte[4];
    private byte[] reserved = new byte[4];
    /**
     * Numeric form of bytes 4 to 7.
     */
    private int frameSize;
    /**
     * Raw resolution code from byte 10; width and height are derived from it and stay 0 for codes
     * the switch does not list.
     */
    private byte resolution;
    private int width;
    private int height;
    private byte frameRate;
    /**
     * Filled from only four bytes, though declared long; the same holds for gtBuffer and reser.
     */
    private long timeStamp;
    private long gtBuffer;
    private long reser;

    /**
     * Reads the header from the start of data by fixed offsets. data needs at least 24 bytes or an
     * ArrayIndexOutOfBoundsException is thrown, and bytes past index 23 are ignored. Each 4-byte
     * field is copied into its own fresh array, which the header keeps. Those arrays are not
     * shared with data or with each other.
     */
    public static ITXCodecHeader getITXHeader(final byte[] data) {

        byte[] temp = new byte[4];
        ITXCodecHeader theHeader;
        theHeader = new ITXCodecHeader();

        theHeader.channelId = data[0];
        theHeader.codecType = data[1];
        // Keeps the low two bits of byte 2. For 0x0D this gives 0x01, while the next line keeps
        // 0x0C.
        theHeader.flags = (byte) (data[2] & 0x03);
        // rec Block
        theHeader.rec_reason = (byte) (data[2] & 0xfC);

        theHeader.version = data[3];

        // Bytes 4 to 7 become frame_Size, and ByteUtils.toLInt converts the same copy into
        // frameSize.
        System.arraycopy(data, 4, temp, 0, 4);
        theHeader.frame_Size = temp;
        theHeader.frameSize = ByteUtils.toLInt(temp, 0);
        // Byte 8 is the frame type; printHeader and toString treat 0 as a P-frame and 1 as an
        // I-frame.
        theHeader.frameType = data[8];
        theHeader.subSec = data[9];
        theHeader.resolution = data[10];
        // The case labels run up to 0xFC, so labels above 0x7F only match if the switch value is
        // the byte read as 0 to 255 rather than Java's signed byte. Several code pairs differ only
        // in bit 0x80 and map to the same size: 0x04/0x84, 0x14/0x94, 0x44/0xC4 and 0x54/0xD4.
        // This table has 0xF8 to 0xFC, which the ByteBuffer version lacks. It lacks 0xE3, 0xA4 to
        // 0xAC, 0xE6 to 0xEA and 0xF1 to 0xF7, which that version has.
        switch (ByteUtils.unsignedByte(theHeader.resolution)) {
            case 0x01: // 352x240
                theHeader.width = 352;
                theHeader.height = 240;
                break;
            case 0x02: // 704x240
                theHeader.width = 704;
                theHeader.height = 240;
                break;
            case 0x04: // 704x480
            case 0x84: // 704x480
                theHeader.width = 704;
                theHeader.height = 480;
                break;
            case 0x14: // 704x576
            case 0x94: // 704x576
                theHeader.width = 704;
                theHeader.height = 576;
                break;
            case 0x44: // 960x480
            case 0xC4: // 960x480
                theHeader.width = 960;
                theHeader.height = 480;
                break;
            case 0x52: // 960x288
                theHeader.width = 960;
                theHeader.height = 288;
                break;
            case 0x54: // 960x576
            case 0xD4: // 960x576
                theHeader.width = 960;
                theHeader.height = 576;
                break;
            case 0xE2: // 3840x2160
                theHeader.width = 3840;
                theHeader.height = 2160;
                break;
            case 0xE5: // 1920x1536
                theHeader.width = 1920;
                theHeader.height = 1536;
                break;
            case 0x11: // 352x288
                theHeader.width = 352;
                theHeader.height = 288;
                break;
            case 0x12: // 704x288
                theHeader.width = 704;
                theHeader.height = 288;
                break;
            case 0x41: // 480x240
                theHeader.width = 480;
                theHeader.height = 240;
                break;
            case 0x42: // 960x240
                theHeader.width = 960;
                theHeader.height = 240;
                break;
            case 0x51: // 480x288
                theHeader.width = 480;
                theHeader.height = 288;
                break;
            case 0x85: // 640x480
                theHeader.width = 640;
                theHeader.height = 480;
                break;
            case 0x86: // 720x480
                theHeader.width = 720;
                theHeader.height = 480;
                break;
            case 0x87: // 720x576
                theHeader.width = 720;
                theHeader.height = 576;
                break;
            case 0x88: // 800x600
                theHeader.width = 800;
                theHeader.height = 600;
                break;
            case 0x89: // 1024x768
                theHeader.width = 1024;
                theHeader.height = 768;
                break;
            case 0x8A: // 1280x1024
                theHeader.width = 1280;
                theHeader.height = 1024;
                break;
            case 0x8B:
                theHeader.width = 1600;
                theHeader.height = 1200;
                break;
            case 0x8c: // 1280x720(720p)
                theHeader.width = 1280;
                theHeader.height = 720;
                break;
            case 0x8d: // 1920x1080(1080p)
                theHeader.width = 1920;
                theHeader.height = 1080;
                break;
            case 0x8E: // 640x352
                theHeader.width = 640;
                theHeader.height = 352;
                break;
            case 0x8f: // 640*360
                theHeader.width = 640;
                theHeader.height = 360;
                break;
            case 0xA0: // 0xa0 , 640x400
                theHeader.width = 640;
                theHeader.height = 400;
                break;
            case 0xA1: // 0xa1 , 800x450
                theHeader.width = 800;
                theHeader.height = 450;
                break;
            case 0xA2: // 0xa2 , 1440x900
                theHeader.width = 1440;
                theHeader.height = 900;
                break;
            case 0xA3: // 320x180
                theHeader.width = 320;
                theHeader.height = 180;
                break;
            case 0xF8: // 1280*1520
                theHeader.width = 1280;
                theHeader.height = 1520;
                break;
            case 0xF9: // 1280x1944
                theHeader.width = 1280;
                theHeader.height = 1944;
                break;
            case 0xFa: // 1280*2160
                theHeader.width = 1280;
                theHeader.height = 2160;
                break;
            case 0xFb: // 1920x2160
                theHeader.width = 1920;
                theHeader.height = 2160;
                break;
            case 0xFc: // 2560x2160
                theHeader.width = 2560;
                theHeader.height = 2160;
                break;
            // Unlisted codes end here with width and height still at their default 0.
            default:
                break;
        }
        // Byte 11 is the frame rate, kept as a signed byte.
        theHeader.frameRate = data[11];

        // A new array is needed here because temp is now owned by frame_Size; reusing it would
        // overwrite the frame size bytes.
        temp = new byte[4];
        System.arraycopy(data, 12, temp, 0, 4);
        theHeader.time_Stamp = temp;
        // Bytes 12 to 15 go through ByteUtils.toLLong, the same helper used for bytes 16 to 19 and
        // 20 to 23 below.
        theHeader.timeStamp = ByteUtils.toLLong(temp, 0);

        temp = new byte[4];
        System.arraycopy(data, 16, temp, 0, 4);
        theHeader.gt_buffer = temp;
        theHeader.gtBuffer = ByteUtils.toLLong(temp, 0);

        temp = new byte[4];
        System.arraycopy(data, 20, temp, 0, 4);
        theHeader.reserved = temp;
        theHeader.reser = ByteUtils.toLLong(temp, 0);

        return theHeader;
    }

    /**
     * Reads the same 24-byte layout as the array version, but relative to the buffer's position,
     * which advances by 24. Fewer than 24 remaining bytes throw BufferUnderflowException. The
     * multi-byte fields use getInt, so they follow the byte order set on the buffer. The raw
     * frame_Size, time_Stamp, gt_buffer and reserved arrays keep their zero-filled initial values.
     */
    public static ITXCodecHeader getITXHeader(ByteBuffer byteBuffer) {
        ITXCodecHeader theHeader;
        theHeader = new ITXCodecHeader();

        theHeader.channelId = byteBuffer.get();
        theHeader.codecType = byteBuffer.get();
        // Byte 2 is read once into temp so both masks apply to the same byte; a second get would
        // consume byte 3 instead.
        byte temp = byteBuffer.get();
        theHeader.flags = (byte) (temp & 0x03);
        // rec Block
        theHeader.rec_reason = (byte) (temp & 0xfC);

        theHeader.version = byteBuffer.get();

        // Consumes bytes 4 to 7 as one int in the buffer's byte order; the array path passes them
        // through ByteUtils.toLInt instead.
        theHeader.frameSize = byteBuffer.getInt();
        theHeader.frameType = byteBuffer.get();
        theHeader.subSec = byteBuffer.get();
        theHeader.resolution = byteBuffer.get();
        // Same lookup as the array version, with a wider set of codes. An unlisted code leaves
        // width and height at 0.
        switch (ByteUtils.unsignedByte(theHeader.resolution)) {
            case 0x01: // 352x240
                theHeader.width = 352;
                theHeader.height = 240;
                break;
            case 0x02: // 704x240
                theHeader.width = 704;
                theHeader.height = 240;
                break;
            case 0x04: // 704x480
            case 0x84: // 704x480
                theHeader.width = 704;
                theHeader.height = 480;
                break;
            case 0x14: // 704x576
            case 0x94: // 704x576
                theHeader.width = 704;
                theHeader.height = 576;
                break;
            case 0x44: // 960x480
            case 0xC4: // 960x480
                theHeader.width = 960;
                theHeader.height = 480;
                break;
            case 0x54: // 960x576
            case 0xD4: // 960x576
                theHeader.width = 960;
                theHeader.height = 576;
                break;
            case 0x42: // 960x240
                theHeader.width = 960;
                theHeader.height = 240;
                break;
            case 0x11: // 352x288
                theHeader.width = 352;
                theHeader.height = 288;
                break;
            case 0x12: // 704x288
                theHeader.width = 704;
                theHeader.height = 288;
                break;
            case 0x41: // 480x240
                theHeader.width = 480;
                theHeader.height = 240;
                break;
            case 0x51: // 480x288
                theHeader.width = 480;
                theHeader.height = 288;
                break;
            case 0x52: // 960x288
                theHeader.width = 960;
                theHeader.height = 288;
                break;
            case 0xE2: // 3840x2160
                theHeader.width = 3840;
                theHeader.height = 2160;
                break;
            case 0xE3: // 2592x1520
                theHeader.width = 2592;
                theHeader.height = 1520;
                break;
            case 0x85: // 640x480
                theHeader.width = 640;
                theHeader.height = 480;
                break;
            case 0x86: // 720x480
                theHeader.width = 720;
                theHeader.height = 480;
                break;
            case 0x87: // 720x576
                theHeader.width = 720;
                theHeader.height = 576;
                break;
            case 0x88: // 800x600
                theHeader.width = 800;
                theHeader.height = 600;
                break;
            case 0x89: // 1024x768
                theHeader.width = 1024;
                theHeader.height = 768;
                break;
            case 0x8A: // 1280x1024
                theHeader.width = 1280;
                theHeader.height = 1024;
                break;
            case 0x8B:
                theHeader.width = 1600;
                theHeader.height = 1200;
                break;
            case 0x8c: // 1280x720(720p)
                theHeader.width = 1280;
                theHeader.height = 720;
                break;
            case 0x8d:
                theHeader.width = 1920;
                theHeader.height = 1080;
                break;
            case 0xE5: // 1920x1536
                theHeader.width = 1920;
                theHeader.height = 1536;
                break;
            case 0x8E: // 640x352
                theHeader.width = 640;
                theHeader.height = 352;
                break;
            case 0x8f: // 640*360
                theHeader.width = 640;
                theHeader.height = 360;
                break;

            case 0xA0: // 0xa0 , 640x400
                theHeader.width = 640;
                theHeader.height = 400;
                break;
            case 0xA1: // 0xa1 , 800x450
                theHeader.width = 800;
                theHeader.height = 450;
                break;
            case 0xA2: // 0xa2 , 1440x900
                theHeader.width = 1440;
                theHeader.height = 900;
                break;
            case 0xA3: // 320x180
                theHeader.width = 320;
                theHeader.height = 180;
                break;
            case 0xA4: // 2304x1296
                theHeader.width = 2304;
                theHeader.height = 1296;
                break;
            case 0xA5: // 2048x1536
                theHeader.width = 2048;
                theHeader.height = 1536;
                break;
            case 0xA6: // 2560x1440
                theHeader.width = 2560;
                theHeader.height = 1440;
                break;
            case 0xA7: // 2688x1512
                theHeader.width = 2688;
                theHeader.height = 1512;
                break;
            case 0xA8: // 2560x1600
                theHeader.width = 2560;
                theHeader.height = 1600;
                break;
            case 0xA9: // 2560x1920
                theHeader.width = 2560;
                theHeader.height = 1920;
                break;
            case 0xAA: // 2592x1920
                theHeader.width = 2592;
                theHeader.height = 1920;
                break;
            case 0xAB: // 2592x1944
                theHeader.width = 2592;
                theHeader.height = 1944;
                break;
            case 0xAC: // 2992x1680
                theHeader.width = 2992;
                theHeader.height = 1680;
                break;

            case 0xE6: // 1344x1520
                theHeader.width = 1344;
                theHeader.height = 1520;
                break;
            case 0xE7: // 1296x1944
                theHeader.width = 1296;
                theHeader.height = 1944;
                break;
            case 0xE8: // 1280X1440
                theHeader.width = 1280;
                theHeader.height = 1440;
                break;
            case 0xE9: // 1024X1536
                theHeader.width = 1024;
                theHeader.height = 1536;
                break;
            case 0xEA: // 1280X960
                theHeader.width = 1280;
                theHeader.height = 960;
                break;

            case 0xF1: // 3000x3000
                theHeader.width = 3000;
                theHeader.height = 3000;
                break;
            case 0xF2: // 2048x2048
                theHeader.width = 2048;
                theHeader.height = 2048;
                break;
            case 0xF3: // 1280x1280
                theHeader.width = 1280;
                theHeader.height = 1280;
                break;
            case 0xF4: // 640x640
                theHeader.width = 640;
                theHeader.height = 640;
                break;
            case 0xF5: // 320x320
                theHeader.width = 320;
                theHeader.height = 320;
                break;
            case 0xF6: // 2560*1944
                theHeader.width = 2560;
                theHeader.height = 1944;
                break;
            case 0xF7: // 2560*1520
                theHeader.width = 2560;
                theHeader.height = 1520;
                break;
            // Unlisted codes, including 0xF8 to 0xFC, leave width and height at 0.
            default:
                break;
        }

        // The remaining reads must stay in this order to match the layout: frame rate at byte 11,
        // then the ints at 12, 16 and 20.
        theHeader.frameRate = byteBuffer.get();
        // getInt returns a signed int that is widened into the long field. Four 0xFF bytes
        // therefore become -1 rather than 4294967295.
        theHeader.timeStamp = byteBuffer.getInt();
        theHeader.gtBuffer = byteBuffer.getInt();
        theHeader.reser = byteBuffer.getInt();
        return theHeader;
    }

    public byte getChannelId() {
        return channelId;
    }

    public byte getCodecType() {
        return codecType;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getVersion() {
        return version;
    }

    /**
     * Returns the stored array itself, so a caller's changes show up in this header; the same
     * holds for getTime_Stamp, getGt_buffer and getReserved.
     */
    public byte[] getFrame_Size() {
        return frame_Size;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public byte getFrameType() {
        return frameType;
    }

    public byte getSubSec() {
        return subSec;
    }

    /**
     * Returns the raw code as a signed byte; code 0x8C comes back as -116.
     */
    public byte getResolution() {
        return resolution;
    }

    /**
     * 0 when the resolution code is not in the switch of the factory that built this header.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte getFrameRate() {
        return frameRate;
    }

    public byte[] getTime_Stamp() {
        return time_Stamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public byte[] getGt_buffer() {
        return gt_buffer;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setGtBuffer(long gtBuffer) {
        this.gtBuffer = gtBuffer;
    }

    public void setReser(long reser) {
        this.reser = reser;
    }

    /**
     * Writes the report to standard output. codecType 0 prints as iCODEC and any other value as
     * NONE. flags 1 prints as do not Show and any other value as start of recblock. The resolution
     * prints as a signed decimal, so code 0x8C shows as -116.
     */
    public void printHeader() {
        System.out.println("=============VFrame Header===============================");
        System.out.println("chanel Id :" + this.channelId);
        System.out.println("codec type :" + ((codecType == 0) ? "iCODEC" : "NONE"));
        System.out.println("flags :" + ((flags == 1) ? "do not Show" : "start of recblock"));
        System.out.println("header version : " + version);
        System.out.println("frame size : " + frameSize);
        System.out.println("fram type : " + ((frameType == 0) ? "P-frame" : (frameType == 1) ? "I-frame" : "type " + frameType));
        System.out.println("subsec : " + subSec);
        System.out.println("resolution : " + resolution + " width : " + width + " height : " + height);
        System.out.println("frame rate : " + frameRate);
        System.out.println("timestame : " + timeStamp);
        System.out.println("gst_buffer : " + gtBuffer);
        System.out.println("reserved : " + reser);

        System.out.println("===========================================================");
    }

    /**
     * Builds the same report as printHeader, except that the resolution is shown in hex. The byte
     * is sign-extended to int first, so code 0x8C appears as 0xffffff8c while 0x11 appears as
     * 0x11.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("=============VFrame Header===============================\n")
                .append("chanel Id :" + this.channelId + "\n").append("codec type :" + ((codecType == 0) ? "iCODEC" : "NONE") + "\n")
                .append("flags :" + ((flags == 1) ? "do not Show" : "start of recblock") + "\n")
                .append("header version : " + version + "\n")
                .append("frame size : " + frameSize + "\n")
                .append("fram type : " + ((frameType == 0) ? "P-frame" : (frameType == 1) ? "I-frame" : "type " + frameType) + "\n")
                .append("subsec : " + subSec + "\n")
                .append("resolution : 0x" + Integer.toHexString(resolution) + " width : " + width + " height : " + height + "\n")
                .append("frame rate : " + frameRate + "\n")
                .append("timestame : " + timeStamp + "\n")
                .append("gst_buffer : " + gtBuffer + "\n")
                .append("reserved : " + reser + "\n")
                .append("===========================================================\n");
        return sb.toString();
    }
}
