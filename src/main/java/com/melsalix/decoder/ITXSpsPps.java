package com.melsalix.decoder;

import com.googlecode.mp4parser.h264.model.BitstreamElement;
import com.googlecode.mp4parser.h264.model.ChromaFormat;
import com.googlecode.mp4parser.h264.model.PictureParameterSet;
import com.googlecode.mp4parser.h264.model.SeqParameterSet;
import com.melsalix.util.icodecHeader.ITXCodecHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Parameter sets for the iCodec frames that carry none (I-frames of codec H264K), built from the
 * picture size in the iCodec header as Annex B NAL units to put before the frame. Returns null
 * when the frame needs none, and a first byte of 0xFF when it needs them but the header gives no
 * size.
 */
public class ITXSpsPps {
    private static final byte[] INVALID = {(byte) 0xFF};

    public static byte[] get_sps_from_icodec(ITXCodecHeader header) {
        if (!isNeeded(header))
            return null;
        if (header.getWidth() <= 0 || header.getHeight() <= 0)
            return INVALID;
        int mbWidth = (header.getWidth() + 15) / 16;
        int mbHeight = (header.getHeight() + 15) / 16;
        SeqParameterSet sps = new SeqParameterSet();
        sps.profile_idc = 66; // baseline
        sps.level_idc = 40;
        sps.chroma_format_idc = ChromaFormat.YUV_420;
        sps.pic_order_cnt_type = 2;
        sps.num_ref_frames = 1;
        sps.frame_mbs_only_flag = true;
        sps.pic_width_in_mbs_minus1 = mbWidth - 1;
        sps.pic_height_in_map_units_minus1 = mbHeight - 1;
        // crop units are 2 pixels in 4:2:0
        sps.frame_crop_right_offset = (mbWidth * 16 - header.getWidth()) / 2;
        sps.frame_crop_bottom_offset = (mbHeight * 16 - header.getHeight()) / 2;
        sps.frame_cropping_flag = sps.frame_crop_right_offset > 0 || sps.frame_crop_bottom_offset > 0;
        return toNal(0x67, sps);
    }

    public static byte[] get_pps_from_icodec(ITXCodecHeader header) {
        if (!isNeeded(header))
            return null;
        if (header.getWidth() <= 0 || header.getHeight() <= 0)
            return INVALID;
        return toNal(0x68, new PictureParameterSet());
    }

    private static boolean isNeeded(ITXCodecHeader header) {
        return header.getCodecType() == ITXCodecHeader.NF_CODEC_TYPE_H264K
                && header.getFrameType() != ITXCodecHeader.NF_FRAME_TYPE_P;
    }

    private static byte[] toNal(int nalHeader, BitstreamElement element) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 1, (byte) nalHeader}, 0, 5);
        try {
            element.write(out);
        } catch (IOException e) {
            return INVALID;
        }
        return out.toByteArray();
    }
}
