/*
 * Downloads an oven camera image from an S3 bucket into the app's private files directory using
 * the AWS TransferUtility. Credentials come from an unauthenticated Cognito identity pool through
 * a caching provider. init builds the one static instance, and prefetch, downloadImage and
 * cancelDownload all use that instance, so init must run first. Every download writes to the same
 * file name, so each new image overwrites the previous one.
 */
package it.pelralix.core.managers;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;

import it.pelralix.core.models.appliances.CandyOven;

import java.io.File;

public class CandyS3Manager {

    private final static String TAG = "CandyS3Manager";


    /**
     * The region given to the Cognito client below must be the region of this identity pool.
     */
    private static final String COGNITO_IDENTITY_POOL = "us-west-2:00000000-0000-0000-0000-000000000000";

    private static final String JFF_BUCKET = "simplyfi-jff";
    private static final String FILENAME = "oven-cam-image.jpg";

    private static CandyS3Manager instance;
    /**
     * Set once in initS3 and public, so callers can reach the cached Cognito credentials.
     */
    public CognitoCachingCredentialsProvider credentialsProvider;
    private TransferUtility transferUtility;
    /**
     * downloadImage sets this to its latest caller. Each transfer listener calls the delegate
     * parameter it captured, not this field.
     */
    public static CandyS3ManagerDownloadInterface delegate;

    public CandyS3Manager(Context ctx){
        initS3(ctx);
    }

    private void initS3(Context ctx){
        // The identity pool's regional Cognito endpoint; the candy.cognito.url setting points it elsewhere.
        AmazonCognitoIdentityClient cognito = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
        cognito.setRegion(Region.getRegion(Regions.US_WEST_2));
        cognito.setEndpoint(System.getProperty("candy.cognito.url", "https://cognito-identity.us-west-2.amazonaws.com"));
        // Initialize the Amazon Cognito credentials provider
        credentialsProvider = new CognitoCachingCredentialsProvider(
                ctx,
                null, // AWS account id
                COGNITO_IDENTITY_POOL, // Identity Pool ID
                null, null, // unauthenticated / authenticated role ARNs: the pool's own
                cognito, // Cognito client of the pool's region
                null // STS client: not used without role ARNs
        );
        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        // The bucket's regional endpoint; the candy.s3.url setting points it elsewhere.
        s3.setEndpoint(System.getProperty("candy.s3.url", "https://s3-us-west-2.amazonaws.com"));
        // Create a TransferUtility instance
        transferUtility = new TransferUtility(s3, ctx);
    }

    /**
     * Returns the existing instance on later calls; a different context passed later has no
     * effect.
     */
    public static CandyS3Manager init(Context ctx){
        if(instance == null)
            instance = new CandyS3Manager(ctx);

        return instance;
    }

    /**
     * Cancels every download transfer of the shared TransferUtility, including prefetches, not
     * only the latest one.
     */
    public static void cancelDownload(){
        instance.transferUtility.cancelAllWithType(TransferType.DOWNLOAD);
    }

    /**
     * Only builds the path; the file does not need to exist. Returns null if building the path
     * throws, and both download methods pass the result straight to TransferUtility.
     */
    public static File getCamImageFile(Context ctx){
        try {
            File f = new File(ctx.getFilesDir(), FILENAME);
            Log.d(TAG, String.format("file path = %s", f.getAbsolutePath()));
            return f;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Downloads the same object to the same file as downloadImage and only logs state changes. Its
     * onError does nothing, so a failed prefetch is reported to no one.
     */
    public static void prefetch(Context ctx, String applianceUid)
    {
        File f = getCamImageFile(ctx);
        TransferObserver downloadObserver =
                instance.transferUtility.download(
                        JFF_BUCKET,
                        CandyOven.getCamImageName(applianceUid),
                        f);

        downloadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.d(TAG, "prefetch " + state);
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {

            }
        });
    }

    /**
     * WAITING and IN_PROGRESS both report onDownloading, and COMPLETED reports onDonwloadComplete.
     * All other states are not forwarded through onStateChanged, while errors reach the delegate
     * through onError.
     */
    public static void downloadImage(Context ctx, String applianceUid, CandyS3ManagerDownloadInterface delegate)
    {
        CandyS3Manager.delegate = delegate;
        File f = getCamImageFile(ctx);
        TransferObserver downloadObserver =
                instance.transferUtility.download(
                        JFF_BUCKET,
                        CandyOven.getCamImageName(applianceUid),
                        f);

        downloadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (delegate != null) {
                    switch (state){
                        case COMPLETED:
                            delegate.onDonwloadComplete();
                            break;

                        case WAITING:
                        case IN_PROGRESS:
                            delegate.onDownloading();
                            break;
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                Log.d(TAG, "onProgressChanged (" + bytesCurrent + " | " + bytesTotal );
            }

            @Override
            public void onError(int id, Exception ex) {
                if (delegate!=null)
                    delegate.onError(ex);
            }
        });
    }

    /**
     * Receives the callbacks of downloadImage. onDownloading can fire several times before
     * completion, once for each WAITING or IN_PROGRESS state change.
     */
    public interface CandyS3ManagerDownloadInterface{

        void onDownloading();
        void onDonwloadComplete();
        void onError(Exception e);

    }

}
