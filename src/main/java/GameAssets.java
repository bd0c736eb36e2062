/*
 * Loads image sets, binary data tables and saved progress into fields of GameCanvas and Config,
 * and writes progress back to the "NOM2" record store. The image loaders build a resource path in
 * the shared GameCanvas.textBuffer and pass the current array to GameUtil along with it, and some
 * then move frames between the sprite arrays. The .dat loaders read a header made of a total size
 * and section offsets, turn it into section lengths, and fill one table per section in file order.
 * loadProgress creates records 1 and 2 on first run and then calls saveProgress, which can only
 * write records that already exist.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameAssets {
    // 分页条字画
    static void loadPageImage(int page)
    {
        // The shared buffer is cleared first so the path carries no text from an earlier call;
        // page 3 gives "/image/p3.img".
        GameCanvas.textBuffer.setLength(0);
        GameCanvas.textBuffer.append("/image/p").append(page).append(".img");
        GameCanvas.tileImages = GameUtil.loadImages(GameCanvas.textBuffer.toString(), GameCanvas.tileImages, null);
    }

    // 老板
    static void loadBossSprites()
    {
        // A temporary 100-slot array receives the whole idx_bo set, and only the listed frames are
        // copied into the shared arrays. The rest become unreachable once frames is dropped before
        // System.gc().
        Bitmap frames[] = new Bitmap[100];
        GameUtil.loadFrames("idx_bo.img", frames, null);
        GameCanvas.bigSprites[15] = frames[15];
        GameCanvas.bigSprites[78] = frames[78];
        GameCanvas.bigSprites[82] = frames[82];
        GameCanvas.bigSprites[83] = frames[83];
        GameCanvas.bigSprites[84] = frames[84];
        GameCanvas.bigSprites[85] = frames[85];
        GameCanvas.bigSprites[86] = frames[86];
        GameCanvas.bigSprites[87] = frames[87];
        GameCanvas.smallSprites[94] = frames[94];
        GameCanvas.smallSprites[90] = frames[90];
        frames = null;
        System.gc();

    }

    // 设置字图和清理不需要用的字图
    static void loadNameImages(GameCanvas canvas, boolean loadAll)
    {
        // Returns at once if menuImages is already set, so neither branch runs again until
        // something else clears that field.
        if(GameCanvas.menuImages != null)
        {
            return;
        }
        // The partial branch requests only these ten entries of nm.img.
        int indices[] = {
            2, 8, 9, 12, 15, 24, 25, 27, 28, 31
        };
        // With loadAll, the full name set is loaded and overlay set 0 is loaded, which also fills
        // buttonSprites. Small sprite slots 0-93 are then cleared, and slots from 94 on were
        // already emptied by loadOverlayIndex.
        if(loadAll)
        {
            GameCanvas.menuImages = GameUtil.loadImages("/image/nm.img", GameCanvas.menuImages, null);
            loadOverlayIndex(0);
            for(int slot = 0; slot < 94; slot++)
            {
                GameCanvas.smallSprites[slot] = null;
            }

        } else
        {
            GameCanvas.menuImages = GameUtil.loadImages("/image/nm.img", GameCanvas.menuImages, indices);
        }
    }

    // 装载编号索引帧
    static void loadNumberIndex(int set)
    {
        GameCanvas.textBuffer.setLength(0);
        // Set 2 gives "idx_n2.img", and its frames are loaded into bigSprites.
        GameCanvas.textBuffer.append("idx_n").append(set).append(".img");
        GameCanvas.bigSprites = GameUtil.loadFrames(GameCanvas.textBuffer.toString(), GameCanvas.bigSprites, null);

    }

    // 设置覆盖
    static void loadOverlayIndex(int set)
    {
        GameCanvas.textBuffer.setLength(0);
        GameCanvas.textBuffer.append("idx_o").append(set).append(".img");
        GameCanvas.smallSprites = GameUtil.loadFrames(GameCanvas.textBuffer.toString(), GameCanvas.smallSprites, null);

        // The ten frames at slots 94-103 of the overlay set are moved into buttonSprites 0-9 and
        // removed from smallSprites, so smallSprites needs at least 104 slots.
        for(int slot = 0; slot < 10; slot++)
        {
            GameCanvas.buttonSprites[slot] = GameCanvas.smallSprites[94 + slot];
            GameCanvas.smallSprites[94 + slot] = null;
        }

    }

    // 如何操作消除
    static void loadHelpImages()
    {
        // Passing null for the existing array means the help images are always loaded into a fresh
        // array.
        GameCanvas.helpImages = GameUtil.loadImages("/image/t.img", null, null);
    }

    // 装载角色
    static void loadCharSheet(GameCanvas canvas)
    {
        // Unlike the other loaders, this one writes an instance field of the canvas.
        canvas.sprites = GameUtil.loadFrames("idx_cs.img", canvas.sprites, null);
    }

    // 装载武器图片
    static void loadWeaponImages(int set)
    {
        GameCanvas.textBuffer.setLength(0);
        // Set 1 gives "/image/w1.img", loaded into smallImages.
        GameCanvas.textBuffer.append("/image/w").append(set).append(".img");
        GameCanvas.smallImages = GameUtil.loadImages(GameCanvas.textBuffer.toString(), GameCanvas.smallImages, null);
     }

    // 读取进度
    static void loadProgress(GameCanvas canvas, int recordId)
    {
        // Record 1 holds three option bytes, and any other id is read with the progress layout
        // that saveProgress writes.
        RecordStore recordstore = null;
        boolean corrupted = false;
        try
        {
            // On an empty store, two 30-byte placeholder records are added so that ids 1 and 2
            // exist. The options get defaults 1 and 2, and both records are rewritten from the
            // current state through saveProgress. The method then returns without reading
            // anything.
            if((recordstore = RecordStore.openRecordStore("NOM2", true)).getNumRecords() == 0)
            {
                byte emptyRecord[] = new byte[30];
                recordstore.addRecord(emptyRecord, 0, emptyRecord.length);
                recordstore.addRecord(emptyRecord, 0, emptyRecord.length);
                // The store is closed here because saveProgress opens it again itself.
                recordstore.closeRecordStore();
                Config.optionStates[0][0] = 1;
                Config.optionStates[1][0] = 2;
                saveProgress(canvas, 1);
                saveProgress(canvas, 2);
                return;
            }
            // For progress the layout is int, int, byte, int, int checksum, byte, then 12 name
            // bytes, which is 4+4+1+4+4+1+12 = 30 bytes, the same size as the placeholder.
            byte record[] = recordstore.getRecord(recordId);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(record);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            if(recordId == 1)
            {
                Config.optionStates[0][0] = datainputstream.readByte();
                Config.optionStates[1][0] = datainputstream.readByte();
                // The stored value is capped at the limit in Config.optionStates[1][1].
                if(Config.optionStates[1][0] > Config.optionStates[1][1])
                {
                    Config.optionStates[1][0] = Config.optionStates[1][1];
                }
                // The third option byte is stored as read, with no cap.
                Config.optionStates[2][0] = datainputstream.readByte();
            } else
            {
                GameCanvas.ballsCleared = datainputstream.readInt();
                GameCanvas.bestScore = datainputstream.readInt();
                GameCanvas.levelKey = datainputstream.readByte();
                GameCanvas.score = datainputstream.readInt();
                int checksum = datainputstream.readInt();
                // 校验值不符则重置进度
                if(checksum != (GameCanvas.ballsCleared + GameCanvas.bestScore + GameCanvas.levelKey + GameCanvas.score + 21075 ^ 0x4a36))
                {
                    corrupted = true;
                }
                GameCanvas.nameRegistered = datainputstream.readByte();
                byte nameBytes[] = new byte[12];
                datainputstream.read(nameBytes, 0, 12);
                // The String is built from all 12 bytes using the platform default encoding,
                // including any padding bytes.
                GameCanvas.playerName = new String(nameBytes, 0, 12);
            }
            recordstore.closeRecordStore();
            recordstore = null;
            // Closing the stream only after the store is closed does not matter here, because the
            // data is already in memory.
            datainputstream.close();
            datainputstream = null;
            // On a bad checksum, bestScore is cleared and the canvas progress is reset after the
            // store has been closed.
            if(corrupted)
            {
                // menuOpen is set along with the reset. The other fields read from the bad record
                // keep their values unless resetProgress changes them.
                GameCanvas.menuOpen = true;
                GameCanvas.bestScore = 0;
                canvas.resetProgress();
            }
            return;
        }
        catch(IOException ioexception)
        {
            // Failures are only printed, so the fields keep whatever had been read before the
            // exception.
            System.out.println(ioexception);
            return;
        }
        catch(RecordStoreException recordstoreexception)
        {
            System.out.println(recordstoreexception);
            return;
        }
        catch(Exception exception)
        {
            System.out.println(exception);
        }
    }
    
    // 读取广告
    static void loadAdData(GameCanvas canvas)
    {
        DataInputStream datainputstream = null;
        try
        {
        	InputStream in = canvas.getClass().getResourceAsStream("/image/ad.dat");
            datainputstream = new DataInputStream(in);
            // The header is a short total size followed by 18 short offsets. Sizes are the
            // differences between neighbouring offsets, and the last size is the total minus the
            // last offset. For example, raw offsets 0 and 10 become 2 and 12, so size 0 is 10.
            // With total 100 and a last raw offset of 60, size 17 is 100 - 62 = 38.
            short totalSize = datainputstream.readShort();
            int offsets[] = new int[18];
            int sizes[] = new int[18];
            for(int section = 0; section < 18; section++)
            {
                offsets[section] = datainputstream.readShort() + 2;
                if(section > 0)
                {
                    sizes[section - 1] = offsets[section] - offsets[section - 1];
                }
            }

            // The +2 cancels out in the differences, so it only shortens this last section.
            sizes[17] = totalSize - offsets[17];
            // Section data follows the header directly, so the offsets serve only to derive
            // lengths, and the tables must be read in exactly this order.
            GameCanvas.tableW = new byte[sizes[0]];
            GameCanvas.tableX = new byte[sizes[1]];
            GameCanvas.tableY = new byte[sizes[2]];
            GameCanvas.tableZ = new byte[sizes[3]];
            GameCanvas.tableA2 = new byte[sizes[4]];
            GameCanvas.tableB2 = new byte[sizes[5]];
            GameCanvas.tableC2 = new byte[sizes[6]];
            GameCanvas.cellTableA = new byte[sizes[7]];
            GameCanvas.cellTableB = new byte[sizes[8]];
            GameCanvas.cellTableC = new byte[sizes[9]];
            GameCanvas.cellTableD = new byte[sizes[10]];
            GameCanvas.cellTableE = new byte[sizes[11]];
            GameCanvas.cellTableF = new byte[sizes[12]];
            GameCanvas.cellTableG = new byte[sizes[13]];
            GameCanvas.tableK = new byte[sizes[14]];
            GameCanvas.tableL = new byte[sizes[15]];
            // The last two sections hold big-endian ints, so their byte sizes are divided by 4.
            // Any leftover bytes beyond a multiple of 4 are not read.
            canvas.packedA = new int[sizes[16] / 4];
            canvas.packedB = new int[sizes[17] / 4];
            datainputstream.readFully(GameCanvas.tableW, 0, GameCanvas.tableW.length);
            datainputstream.readFully(GameCanvas.tableX, 0, GameCanvas.tableX.length);
            datainputstream.readFully(GameCanvas.tableY, 0, GameCanvas.tableY.length);
            datainputstream.readFully(GameCanvas.tableZ, 0, GameCanvas.tableZ.length);
            datainputstream.readFully(GameCanvas.tableA2, 0, GameCanvas.tableA2.length);
            datainputstream.readFully(GameCanvas.tableB2, 0, GameCanvas.tableB2.length);
            datainputstream.readFully(GameCanvas.tableC2, 0, GameCanvas.tableC2.length);
            datainputstream.readFully(GameCanvas.cellTableA, 0, GameCanvas.cellTableA.length);
            datainputstream.readFully(GameCanvas.cellTableB, 0, GameCanvas.cellTableB.length);
            datainputstream.readFully(GameCanvas.cellTableC, 0, GameCanvas.cellTableC.length);
            datainputstream.readFully(GameCanvas.cellTableD, 0, GameCanvas.cellTableD.length);
            datainputstream.readFully(GameCanvas.cellTableE, 0, GameCanvas.cellTableE.length);
            datainputstream.readFully(GameCanvas.cellTableF, 0, GameCanvas.cellTableF.length);
            datainputstream.readFully(GameCanvas.cellTableG, 0, GameCanvas.cellTableG.length);
            datainputstream.readFully(GameCanvas.tableK, 0, GameCanvas.tableK.length);
            datainputstream.readFully(GameCanvas.tableL, 0, GameCanvas.tableL.length);

            for(int index = 0; index < canvas.packedA.length; index++)
            {
                canvas.packedA[index] = datainputstream.readInt();
            }

            for(int index = 0; index < canvas.packedB.length; index++)
            {
                canvas.packedB[index] = datainputstream.readInt();
            }
            datainputstream.close();
            datainputstream = null;
        }
        catch(Exception exception) { }
        try
        {
            // The stream is still non-null here only if the first block failed before it was
            // closed.
            if(datainputstream != null)
            {
                datainputstream.close();
                datainputstream = null;
            }
        }
        catch(Exception exception1) { }

    }
    
    static void loadIdData(GameCanvas canvas, int id)
    {
        DataInputStream datainputstream = null;
        try
        {
            GameCanvas.textBuffer.setLength(0);
            // Id 3 gives "/image/id3.dat", which has six sections laid out like the ad file's
            // header.
            GameCanvas.textBuffer.append("/image/id").append(id).append(".dat");
            InputStream in = canvas.getClass().getResourceAsStream(GameCanvas.textBuffer.toString());
            datainputstream = new DataInputStream(in);
            short totalSize = datainputstream.readShort();
            int offsets[] = new int[6];
            int sizes[] = new int[6];
            for(int section = 0; section < 6; section++)
            {
                offsets[section] = datainputstream.readShort() + 2;
                if(section > 0)
                {
                    sizes[section - 1] = offsets[section] - offsets[section - 1];
                }
            }

            // The last section size is the total minus the last offset, which includes the +2
            // shift, the same as in loadAdData.
            sizes[5] = totalSize - offsets[5];
            GameCanvas.tableD2 = new byte[sizes[0]];
            GameCanvas.cellTableH = new byte[sizes[1]];
            GameCanvas.tableM = new byte[sizes[2]];
            GameCanvas.tableE2 = new byte[sizes[3]];
            GameCanvas.cellTableI = new byte[sizes[4]];
            GameCanvas.tableN = new byte[sizes[5]];
            datainputstream.readFully(GameCanvas.tableD2, 0, GameCanvas.tableD2.length);
            datainputstream.readFully(GameCanvas.cellTableH, 0, GameCanvas.cellTableH.length);
            datainputstream.readFully(GameCanvas.tableM, 0, GameCanvas.tableM.length);
            datainputstream.readFully(GameCanvas.tableE2, 0, GameCanvas.tableE2.length);
            datainputstream.readFully(GameCanvas.cellTableI, 0, GameCanvas.cellTableI.length);
            datainputstream.readFully(GameCanvas.tableN, 0, GameCanvas.tableN.length);
            datainputstream.close();
            datainputstream = null;
        }
        catch(Exception exception) { }
        try
        {
            if(datainputstream != null)
            {
                datainputstream.close();
                datainputstream = null;
            }
        }
        catch(Exception exception1) { }
    }
    
    static void loadSpriteData(GameCanvas canvas, int i1, int j1)
    {
        DataInputStream datainputstream = null;
        try
        {
            GameCanvas.textBuffer.setLength(0);
        	// The two numbers are joined without a separator, so i1 = 1 and j1 = 2 give
        	// "/image/s12.dat".
        	InputStream in = canvas.getClass().getResourceAsStream(GameCanvas.textBuffer.append("/image/s").append(i1).append(j1).append(".dat").toString());
            datainputstream = new DataInputStream(in);
            short totalSize = datainputstream.readShort();
            int offsets[] = new int[6];
            int sizes[] = new int[5];
            // Only five offsets are read, and the data starts right after them.
            for(int section = 0; section < 5; section++)
            {
                offsets[section] = datainputstream.readShort() + 2;
                if(section > 0)
                {
                    sizes[section - 1] = offsets[section] - offsets[section - 1];
                }
            }

            sizes[4] = totalSize - offsets[4];
            // Each table is allocated and then filled straight away, in the order of the sections.
            GameCanvas.tableO = new byte[sizes[0]];
            datainputstream.readFully(GameCanvas.tableO, 0, sizes[0]);
            GameCanvas.tableP = new byte[sizes[1]];
            datainputstream.readFully(GameCanvas.tableP, 0, sizes[1]);
            GameCanvas.tableQ = new byte[sizes[2]];
            datainputstream.readFully(GameCanvas.tableQ, 0, sizes[2]);
            GameCanvas.tableR = new byte[sizes[3]];
            datainputstream.readFully(GameCanvas.tableR, 0, sizes[3]);
            GameCanvas.tableS = new byte[sizes[4]];
            datainputstream.readFully(GameCanvas.tableS, 0, sizes[4]);
            datainputstream.close();
            datainputstream = null;
        }
        catch(Exception exception) { }
        try
        {
            if(datainputstream != null)
            {
                datainputstream.close();
                datainputstream = null;
            }
        }
        catch(Exception exception1) { }
    }
    
    /**
     * The record recordId must already exist, because setRecord does not create it. loadProgress adds
     * records 1 and 2 on first run.
     */
    static void saveProgress(GameCanvas canvas, int recordId)
    {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // Record 1 gets the three option bytes, and any other id gets the 30-byte progress
            // layout that loadProgress reads.
            if(recordId == 1)
            {
                dataoutputstream.writeByte(Config.optionStates[0][0]);
                dataoutputstream.writeByte(Config.optionStates[1][0]);
                dataoutputstream.writeByte(Config.optionStates[2][0]);
            } else
            {
                // bestScore is raised to the current score before it is written, so the checksum
                // covers the updated value.
                GameCanvas.bestScore = Math.max(GameCanvas.score, GameCanvas.bestScore);
                // The field order must match loadProgress exactly, because the reader has no tags
                // or lengths to go by.
                dataoutputstream.writeInt(GameCanvas.ballsCleared);
                dataoutputstream.writeInt(GameCanvas.bestScore);
                dataoutputstream.writeByte(GameCanvas.levelKey);
                dataoutputstream.writeInt(GameCanvas.score);
                // The checksum uses the same formula loadProgress checks against, and it is
                // computed after bestScore has been raised.
                dataoutputstream.writeInt(GameCanvas.ballsCleared + GameCanvas.bestScore + GameCanvas.levelKey + GameCanvas.score + 21075 ^ 0x4a36);
                dataoutputstream.writeByte(GameCanvas.nameRegistered);
                // The name is written as 12 bytes because loadProgress reads back exactly 12 name
                // bytes.
                dataoutputstream.write(PageScreen.toFixedBytes(GameCanvas.playerName, 12));
            }
            dataoutputstream.flush();
            byte data[] = bytearrayoutputstream.toByteArray();
            RecordStore recordstore;
            (recordstore = RecordStore.openRecordStore("NOM2", true)).setRecord(recordId, data, 0, data.length);
            recordstore.closeRecordStore();
            recordstore = null;
        }
        catch(IOException ioexception)
        {
            // Errors are only printed, and the store is left as it was if setRecord did not run.
            ioexception.printStackTrace();
        }
        catch(RecordStoreException recordstoreexception)
        {
            recordstoreexception.printStackTrace();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
