/*
 * Downloads one request as one or three byte ranges in parallel, then moves the shared temp file
 * onto the destination path. exec creates temp.download and one meta file per range in the working
 * directory, builds FilePart ranges, runs one RangeDownloadWorker per range on FirePoint.workers
 * and waits for all, then renames the temp file and deletes the directory. Meta files are kept
 * only when all expected ones exist; otherwise the directory is cleared and new ones are made.
 * pause and resume act on the workers that exec builds. Each method first defers to
 * sMethodTrampoline, returning its payload when skipCheck is set and async is not.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import android.os.SystemClock;
import android.util.Log;

import com.norvarel.qu.open.mdownload.exceptions.PauseException;
import com.norvarel.qu.open.mdownload.real.DownloadFileManager;
import com.norvarel.qu.open.mdownload.tools.DownloadLogger;
import com.norvarel.qu.open.mdownload.tools.FileUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okio.BufferedSink;
import okio.Okio;

public class RangeTask implements IDownTask {
    //最大线程数
    public static final int DOWN_THREAD_NUM_FOR_ONE_TASK = 3;
    /**
     * Strict lower bound in bytes: a length equal to THRESHOLD still gets one part, and only a
     * larger one gets three.
     */
    public static final long THRESHOLD = 1258291L; //超过此文件大小将使用多线程多段下载
    /**
     * Name pattern for per-part meta files; generateMetaFileNames fills %s with the part index,
     * giving temp0.meta, temp1.meta and temp2.meta for three parts.
     */
    private static final String META_FILE_NAME = "temp%s.meta";
    /**
     * When set, every method here routes through it first; a patch with skipCheck true and async
     * false replaces the method's result with its payload, and void methods return at once.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final InnerRequest request;
    /**
     * Byte count that chooses the part count and sizes the parts in createDataParts; the temp file
     * and the workers are given request.getLength() instead.
     */
    private final long contentLength;
    private List<FilePart> dataParts = new ArrayList<>();
    /**
     * Workers for the current exec; pause and resume iterate this list, so before exec fills it
     * they do nothing.
     */
    private List<ABSDownloadThreadTask> rangeDownloadThreadTasks = new ArrayList<>();

    public RangeTask ( InnerRequest request , long contentLength ) {
        this.request = request;
        this.contentLength = contentLength;
    }

    @Override
    public String getMark () {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 1, 9096, this, new Object[0], String.class );
            if ( patch.skipCheck && !patch.async ) {
                return (String) patch.payload;
            }
        }
        return request.getMark();
    }

    @Override
    public long getTotalLength () {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 1, 9097, this, new Object[0], long.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Long) patch.payload;
            }
        }
        return request.getLength();
    }

    @Override
    public void exec () {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 1, 9098, this, new Object[0], void.class );
            if ( patch.skipCheck && !patch.async ) {
                return;
            }
        }
        final int threadNum = computeThreadNum( contentLength );
        String filePath =  request.getDestFilePath() ;

        File workDir = DownloadFileManager.cleanAndCreateWorkingDir( request.getMark(),  request.getDestFilePath() );
        File tempDownloadFile = getTempDownloadFile( workDir , request.getLength() );
        DownloadLogger.d( "QDown" , "exec: dest file len-->" + tempDownloadFile.length() );
        // createDataParts takes its part count from this map's size rather than from threadNum;
        // the two agree because checkMetaFiles makes one entry per index from 0 to threadNum-1.
        Map<Integer, File> metaFiles = checkMetaFiles( workDir , threadNum );

        dataParts = createDataParts( tempDownloadFile , metaFiles );

        for ( FilePart part : dataParts ) {
            // One worker per part, each given its range, the URL, the total length and this task.
            final RangeDownloadWorker task = new RangeDownloadWorker( getMark() , part , request.downloadUrl , request.getLength() , this );
            rangeDownloadThreadTasks.add( task );
        }

        try {
            // invokeAll blocks until every worker has finished or failed; get then rethrows a
            // worker's failure wrapped in ExecutionException.
            List< Future< File > > futures = FirePoint.workers.invokeAll( rangeDownloadThreadTasks );
            for ( Future<File> future : futures ) {
                File out = future.get();
            }

        } catch ( Exception e ) {
            // A pause inside a worker arrives as the cause of the ExecutionException and is
            // rethrown as itself rather than wrapped; any other failure becomes a
            // RuntimeException, and in both cases the temp file and the meta files are left in
            // place.
            if ( e.getCause() instanceof PauseException ) {
                throw ( PauseException ) e.getCause();
            }
            e.printStackTrace();
            throw new RuntimeException( e );
        }

        // Reached only when every part succeeded: the old destination is deleted before the
        // rename, then the working directory and its meta files are removed, and only this move
        // and cleanup are timed for the log.
        long startTime = SystemClock.elapsedRealtime();
        FileUtil.delete(new File(filePath));
        FileUtil.renameFile(tempDownloadFile.getAbsolutePath(),filePath);

        FileUtil.deleteDir(workDir.getAbsolutePath(), true );
        DownloadLogger.d( "QDown" , "write out cost--->" + ( SystemClock.elapsedRealtime() - startTime ) );
    }

    /**
     * Returns workDir/temp.download, creating it empty when absent and reusing an existing one
     * with its content; if createNewFile returns false or throws, a RuntimeException is raised.
     */
    private File getTempDownloadFile ( File workDir , long lengh ) {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 2, 9099, this, new Object[]{ workDir, lengh }, File.class );
            if ( patch.skipCheck && !patch.async ) {
                return (File) patch.payload;
            }
        }
        File tempFile = new File( workDir , "temp.download" );
        try {
            if ( !tempFile.exists() && !tempFile.createNewFile() ) {
                throw new RuntimeException( "failed create temp download file" );
            }
        } catch ( IOException e ) {
            throw new RuntimeException( "failed create temp download file" , e );
        }
        return tempFile;
    }

    /**
     * Concatenates each part's own file into the destination in list order after deleting any
     * existing destination; a failed delete throws, while an IOException during copying is only
     * printed, so a partial file can remain.
     */
    private void writeOut ( List<FilePart> dataParts , InnerRequest request ) {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 2, 9100, this, new Object[]{ dataParts, request }, void.class );
            if ( patch.skipCheck && !patch.async ) {
                return;
            }
        }
        File out = new File( request.getDestFilePath() );
        if ( out.exists() ) {
            if ( out.delete() ) {

            } else {
                throw new RuntimeException( "unable to delete file-->" + out );
            }
        }
        try {
            boolean newFile = out.createNewFile();
            // appendingSink writes after existing content, and the file has just been recreated
            // empty, so output starts at offset 0.
            BufferedSink sink = Okio.buffer( Okio.appendingSink( out ) );
            int len = dataParts.size();
            for ( int i = 0 ; i < len ; i++ ) {
                FilePart dataPart = dataParts.get( i );
                sink.writeAll( Okio.source( dataPart.file ) );
                sink.flush();
                DownloadLogger.d( "QDown" , "out part len-->" + dataPart.getLen() );
            }

            DownloadLogger.d( "QDown" , "out len-->" + out.length() );

        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Splits contentLength into metaFiles.size() contiguous inclusive ranges of blockSize bytes,
     * with the last one taking the remainder. For contentLength 10 and three parts, blockSize is 3
     * and the ranges are 0-2, 3-5 and 6-9, the last being 10 - 2*3 = 4 bytes long. Every part
     * points at the same temp file plus the meta file for its index.
     */
    private List<FilePart> createDataParts ( File tempDownloadFile , Map<Integer, File> metaFiles ) {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 2, 9101, this, new Object[]{ tempDownloadFile, metaFiles }, List.class );
            if ( patch.skipCheck && !patch.async ) {
                return (List<FilePart>) patch.payload;
            }
        }
        List<FilePart> result = new ArrayList<>();
        int threadNum = metaFiles.size();
        long blockSize = contentLength / threadNum;

        for ( int i = 0 ; i < threadNum ; i++ ) {
            long len = blockSize;
            // Integer division leaves the remainder to the last part, so the final range always
            // ends at contentLength - 1.
            if ( i == threadNum - 1 ) {
                len = contentLength - ( threadNum - 1 ) * blockSize;
            }
            Log.d( "QDown" , "exec: dest file len 2-->" + tempDownloadFile.length() );
            final FilePart part = new FilePart( i , i * blockSize , i * blockSize + len - 1 , tempDownloadFile , metaFiles.get( i ) );
            result.add( part );
        }
        return result;
    }

    /**
     * Returns the meta files for indices 0 to threadCount-1, keeping earlier ones only when all of
     * them exist. If any is missing, or threadCount is 0 so the map is empty, the whole working
     * directory is cleared and every meta file is created anew; a failed creation raises a
     * RuntimeException.
     */
    private Map<Integer, File> checkMetaFiles ( File workingDir , int threadCount ) {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 2, 9102, this, new Object[]{ workingDir, threadCount }, Map.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Map<Integer, File>) patch.payload;
            }
        }
        Map<Integer, File> metaFileNames = generateMetaFileNames( workingDir , threadCount );
        boolean metaFileValid = metaFileNames.size() > 0;
        if ( metaFileNames.size() > 0 ) {
            for ( File f : metaFileNames.values() ) {
                if ( !f.exists() ) {
                    metaFileValid = false;
                    break;
                }
            }
        }

        if ( !metaFileValid ) {
            //集合不存在 每个文件删掉cache
            FileUtil.clearDir( workingDir , null );
            boolean suc = createMetaFile( metaFileNames );

            if ( !suc ) {
                throw new RuntimeException( "filed create meta files" );
            }
        }

        return metaFileNames;
    }

    /**
     * Creates the files for keys 0 to size-1 in order; a createNewFile that throws or returns
     * false, as it does for a file that already exists, makes this return false at once, leaving
     * the earlier files created.
     */
    private boolean createMetaFile ( Map<Integer, File> metaFileNames ) {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 2, 9103, this, new Object[]{ metaFileNames }, boolean.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Boolean) patch.payload;
            }
        }
        for ( int i = 0 ; i < metaFileNames.size() ; i++ ) {
            File metaFile = metaFileNames.get( i );
            try {
                if ( !metaFile.createNewFile() ) {
                    throw new IOException( "filed create meta file-->" + metaFile );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 生成分段存储的 meta 数据
     *
     * @return (分段id, meta文件)
     */
    private Map<Integer, File> generateMetaFileNames ( File workingDir , int threadCount ) {
        // Only builds File paths and creates nothing on disk; a threadCount of 0 gives an empty
        // map.
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 2, 9104, this, new Object[]{ workingDir, threadCount }, Map.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Map<Integer, File>) patch.payload;
            }
        }
        Map<Integer, File> result = new HashMap<>();
        for ( int i = 0 ; i < threadCount ; i++ ) {
            File metaFile = new File( workingDir , String.format( META_FILE_NAME , i + "" ) );
            result.put( i , metaFile );
        }
        return result;
    }

    /**
     * 计算单个任务所需的线程数
     */
    private int computeThreadNum ( long len ) {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 2, 9105, this, new Object[]{ len }, int.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Integer) patch.payload;
            }
        }
        // Three parts when the length exceeds THRESHOLD, otherwise one.
        return ( exceedFileSizeLimit( len ) ? DOWN_THREAD_NUM_FOR_ONE_TASK : 1 );
    }

    @Override
    public synchronized void pause () {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 33, 9107, this, new Object[0], void.class );
            if ( patch.skipCheck && !patch.async ) {
                return;
            }
        }
        for ( ABSDownloadThreadTask task : rangeDownloadThreadTasks ) {
            task.pause();
        }
    }

    @Override
    public synchronized void resume () {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 33, 9108, this, new Object[0], void.class );
            if ( patch.skipCheck && !patch.async ) {
                return;
            }
        }
        // Becomes true once any worker had its pause flag set and was resumed; waiters are woken
        // only then.
        boolean isAllPause = false;
        for ( ABSDownloadThreadTask task : rangeDownloadThreadTasks ) {
            if ( task.getPauseFlag() ) {
                task.resume();
                if ( !isAllPause ) {
                    isAllPause = true;
                }
            }
        }
        if ( isAllPause ) {
            // Wakes every thread waiting on this RangeTask's monitor; each worker was handed this
            // task when it was constructed.
            notifyAll();
        }
    }

    /**
     * Strictly greater than THRESHOLD; being static, it passes a null receiver to the trampoline.
     */
    private static boolean exceedFileSizeLimit ( long fileSize ) {
        MethodTrampoline sMethodTrampoline = RangeTask.sMethodTrampoline;
        if ( sMethodTrampoline != null ) {
            PatchSettings patch = sMethodTrampoline.invoke( 10, 9106, null, new Object[]{ fileSize }, boolean.class );
            if ( patch.skipCheck && !patch.async ) {
                return (Boolean) patch.payload;
            }
        }
        return ( fileSize > THRESHOLD );
    }

}
