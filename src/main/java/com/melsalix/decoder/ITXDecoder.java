/*
 * Runs a decoding thread that takes ITXRTPData packets from an input queue, decodes each into a
 * per-channel BitmapData through ITXNative.itxDecode2, and puts the result on an output queue. A
 * caller constructs it with a channel count, which opens one native decoder handle per channel,
 * then sets both queues or calls useDefaultQueue, then calls startDecode; setRunning(false) ends
 * the loop. Packets carrying a header give the size and channel; packets without one are sized
 * from their SPS and decoded on channel 0.
 */
package com.melsalix.decoder;

import android.graphics.Bitmap;
import android.util.Log;

import com.melsalix.stream.ITXRTPData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ITXDecoder implements Runnable {
    static final String name = "ITXDecoder";
    /**
     * Queue depth that switches decoding on; see run for how it is switched off again.
     */
    private static final int DEFAULT_INPUT_QUEUE_SIZE_TO_START = 60;
    private static final int DEFAULT_INPUT_QUEUE_SIZE = 120;
    /**
     * With one slot, put on the output queue blocks the decoder until the consumer has taken the
     * previous frame.
     */
    private static final int DEFAULT_OUTPUT_QUEUE_SIZE = 1;

    Thread thread;
    private volatile boolean isRunning = true;
    private int height;
    private int width;
    private byte[] payload;
    private byte frameType;
    private int[] itxDecodIndex;

    public BlockingQueue<byte[]> output_queue_bytearray = null;
    public BlockingQueue<BitmapData> output_queue_bmdata = null;
    public BlockingQueue<ITXRTPData> input_queue = null;

    /**
     * One decode target per channel; run clears a slot after handing its object to the output
     * queue.
     */
    private BitmapData bmdata[];
    private int chId;
    private byte[] rgbData;

    /**
     * Shared by all channels: only the first decode of the whole run passes 0x01 as the first
     * flag, and every later one passes 0x00.
     */
    private boolean isFirst = true;
    private int nCh;

    /**
     * True from the moment the input queue reaches 60 packets until run finds it empty.
     */
    private boolean doProcess = false;

    public ITXDecoder(int nCh) {
        this.nCh = nCh;
        itxDecodIndex = new int[nCh];

        makeDecoderObj();
    }

    public ITXDecoder() {
        this(1);
    }

    /**
     * Runs from the constructor; the thread is only created here and started by startDecode, and
     * each of the nCh channels gets its own handle from itxDecodeInit.
     */
    private void makeDecoderObj() {
        thread = new Thread(this, name);

        for (int i = 0; i < nCh; i++) {
            itxDecodIndex[i] = ITXNative.itxDecodeInit();
            Log.d("DECODER", "make Decoder Objectc:" + itxDecodIndex[i]);
        }
        bmdata = new BitmapData[nCh];
    }

    public void startDecode() {
        thread.start();
    }

    /**
     * Writes the whole array to a fixed path, replacing any earlier content; failures are printed
     * and ignored.
     */
    private void saveBytesToPath(byte[] value) {
        try {
            File framePicture = new File("/sdcard/itx/frame.raw");
            framePicture.createNewFile();
            FileOutputStream pictureFileOutputStream = new FileOutputStream(framePicture);
            BufferedOutputStream pictureBufferedOutputStream = new BufferedOutputStream(pictureFileOutputStream, 8192);
            pictureBufferedOutputStream.write(value);
            pictureBufferedOutputStream.flush();
            pictureBufferedOutputStream.close();
            pictureFileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100; FileOutputStream truncates an existing file, and
     * I/O errors are printed, not thrown.
     */
    public static void saveFrameToPath(Bitmap bmp, String path) {
        try {
            File framePicture = new File(path);
            framePicture.createNewFile();
            FileOutputStream pictureFileOutputStream = new FileOutputStream(framePicture);
            BufferedOutputStream pictureBufferedOutputStream = new BufferedOutputStream(pictureFileOutputStream, 8192);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, pictureBufferedOutputStream);

            pictureBufferedOutputStream.flush();
            pictureBufferedOutputStream.close();
            pictureFileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        Log.e(getClass().getSimpleName(), "Start Live View...");

        boolean bStart = false;

        long t1=System.currentTimeMillis();

        ITXRTPData testValue=null;
        while (isRunning) {

            try {

                if (!bStart) {
                    // A one-time pause of one second before the first look at the input queue.
                    Thread.sleep(1000);

                    bStart = true;
                }

                // buffer frames before decoding starts, stop when the queue runs dry
                if (input_queue != null ) {
                    int size=input_queue.size();
                    // Trace: with decoding off, a size of 59 makes the loop sleep 10 ms and retry;
                    // at 60 decoding turns on and stays on while packets remain, and a size of 0
                    // turns it off, so take is only reached after a nonzero size was read.
                    if(!doProcess && size>=DEFAULT_INPUT_QUEUE_SIZE_TO_START){
                        doProcess=true;
                    }else if(size==0){
                        doProcess=false;
                    }

                    if(doProcess){
                        testValue = input_queue.take();
                        if (testValue == null) {
                            continue;
                        }
                    }else if(size<DEFAULT_INPUT_QUEUE_SIZE){
                        Thread.sleep(10);
                        continue;
                    }else{
                        doProcess = true;
                    }
                }


            } catch (InterruptedException e) {
                // An interrupt while sleeping or waiting clears the packet, so nothing is decoded
                // or emitted in that pass.
                testValue = null;
            }

            if (testValue != null) {

                if (testValue.getHeader() == null) {
                    {
                        payload = testValue.getPayload();
                        frameType = 0x01;

                        // Width counts 16-pixel macroblocks from the H.264 SPS:
                        // pic_width_in_mbs_minus1 of 79 gives 80 * 16 = 1280.
                        width = (testValue.getSps().pic_width_in_mbs_minus1 + 1) * 16;
                        // Example: 67 map units minus one, frame_mbs_only_flag true and a bottom
                        // crop of 4 give 68 * 1 * 16 - 0 - 8 = 1080; with the flag false the map
                        // units count double.
                        height = (testValue.getSps().pic_height_in_map_units_minus1 + 1)
                                * (testValue.getSps().frame_mbs_only_flag ? 1 : 2) * 16
                                - testValue.getSps().frame_crop_top_offset * 2
                                - testValue.getSps().frame_crop_bottom_offset * 2;

                        chId = 0;

                        if (bmdata[chId] == null) {
                            Log.d("LiveView", "Create Bitmap data");
                            bmdata[chId] = new BitmapData(width, height, 32);
                        }

                        ITXNative.itxDecode2(bmdata[chId].getBitmap(), payload, width, height, frameType, chId,
                                isFirst ? 0x01 : 0x00, 0x03);

                        isFirst = false;
                    }
                } else {


                    // A packet with any frame type other than 0x00, 0x01 or 0x05 is skipped and
                    // produces no output.
                    if (!((testValue.getHeader().getFrameType() == 0x01)
                            || (testValue.getHeader().getFrameType() == 0x00)
                            || (testValue.getHeader().getFrameType() == 0x05)))
                        continue;

                    frameType = testValue.getHeader().getFrameType();
                    payload = testValue.getPayload();

                    width = testValue.getHeader().getWidth();
                    height = testValue.getHeader().getHeight();
                    chId = testValue.getHeader().getChannelId();

                    // A header that reports zero width or height falls back to 320 by 180.
                    if (width == 0) {
                        width = 320;
                    }
                    if (height == 0) {
                        height = 180;
                    }

                    // Guards the bmdata index; a channel id outside 0 to nCh - 1 drops the packet.
                    if (chId < 0 || chId >= nCh || width < 0 || height < 0) {
                        continue;
                    }


                    // A new 32-bpp target is made when the slot is empty or its bitmap's size
                    // differs from the header.
                    if (bmdata[chId] == null || bmdata[chId].getBitmap().getWidth() != width
                            || bmdata[chId].getBitmap().getHeight() != height) {
                        Log.d("LiveView", "Create Bitmap data");
                        bmdata[chId] = new BitmapData(width, height, 32);
                    }


                    // Type 0x05 reaches the decoder as 0x01; the mask compares the byte as
                    // unsigned.
                    if ((frameType & 0xff) == 0x05) {
                        frameType = 0x01;
                    }

                    Log.e("decoder","decode start");

                    if (isFirst) {

                        ITXNative.itxDecode2(bmdata[chId].getBitmap(), payload, width, height, frameType, chId,
                                0x01,0x03);
                        isFirst = false;
                    } else {

                        ITXNative.itxDecode2(bmdata[chId].getBitmap(), payload, width, height, frameType, chId,
                                0x00,0x03);

                    }
                    Log.e("decoder","decode end");

                    // The frame carries the header it was decoded from.
                    bmdata[chId].setItxHeader(testValue.getHeader());
                }

                try {
                    // Blocks while the output queue is full; if interrupted here, the frame is not
                    // queued, and the slot is still cleared below.
                    output_queue_bmdata.put(bmdata[chId]);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // The queued BitmapData now belongs to the consumer, so the next frame on this
                // channel gets a new object instead of overwriting it.
                bmdata[chId] = null;
            }
        }

        Log.e(getClass().getSimpleName(), "End Live View...");
    }

    /**
     * isRunning is volatile, so the loop sees the change at its next check; a thread blocked in
     * take, put or sleep leaves only after that call returns.
     */
    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public BlockingQueue<byte[]> getOutput_queue_bytearray() {
        return output_queue_bytearray;
    }

    public void setOutput_queue_bytearray(BlockingQueue<byte[]> output_queue_bytearray) {
        this.output_queue_bytearray = output_queue_bytearray;
    }

    public BlockingQueue<BitmapData> getOutput_queue_bmdata() {
        return output_queue_bmdata;
    }

    public void setOutput_queue_bmdata(BlockingQueue<BitmapData> output_queue_bmdata) {
        this.output_queue_bmdata = output_queue_bmdata;
    }

    public BlockingQueue<ITXRTPData> getInput_queue() {
        return input_queue;
    }

    public void setInput_queue(BlockingQueue<ITXRTPData> input_queue) {
        this.input_queue = input_queue;
    }

    /**
     * The input holds up to 120 packets and the output one frame, so a consumer that falls behind
     * stalls the decoder.
     */
    public void useDefaultQueue() {
        setInput_queue(new LinkedBlockingQueue<ITXRTPData>(DEFAULT_INPUT_QUEUE_SIZE));
        setOutput_queue_bmdata(new LinkedBlockingQueue<BitmapData>(DEFAULT_OUTPUT_QUEUE_SIZE));
    }

    /**
     * Returns true whenever the first pixel lies outside the range below. Within it, the method
     * reads indices 1000, 2000 and 3000, so a bitmap with fewer than 3001 pixels throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean testPixels(Bitmap bmp) {

        int iWidth = bmp.getWidth();
        int iHeight = bmp.getHeight();
        int[] iArray = new int[iWidth * iHeight];

        Log.i("BITMAP", "width = " + iWidth + ", height = " + iHeight);

        bmp.getPixels(iArray, 0, iWidth, 0, 0, iWidth, iHeight);

        int pix1 = iArray[0];

        // a first pixel in this gray range needs distinct sample pixels to count as valid
        if (pix1 > -8355712 && pix1 < -7303024) {
            int pix2 = iArray[1000];
            int pix3 = iArray[2000];
            int pix4 = iArray[3000];

            if (pix1 != pix2 && pix1 != pix3 && pix1 != pix4 &&
                    pix2 != pix3 && pix2 != pix4 &&
                    pix3 != pix4) {
                Log.d("BITMAP", String.format("%x %x %x %x", pix1, iArray[1000], iArray[2000], iArray[3000]));

                return true;
            }

            Log.e("BITMAP", String.format("%x %x %x %x", pix1, iArray[1000], iArray[2000], iArray[3000]));

            return false;
        }
        return true;
    }

    public boolean isDoProcess() {
        return doProcess;
    }
}
