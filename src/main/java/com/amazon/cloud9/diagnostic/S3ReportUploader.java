package com.amazon.cloud9.diagnostic;

import com.amazon.coral.util.UrlEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads reports to S3.
 */
public class S3ReportUploader implements ReportUploader {

    private static final Logger log = LoggerFactory.getLogger(S3ReportUploader.class);

    private static final String HOST_SUFFIX = "s3.amazonaws.com";

    private static final String HTTP_VERB = "PUT";

    /**
     * Pattern for date format in the headers
     */
    private static final String HEADER_DATE_TEMPLATE = "EEE, dd MMM yyyy HH:mm:ss Z";

    /**
     * Pattern for date format in the url path
     */
    private static final String PATH_DATE_TEMPLATE = "yyyy-MM-dd-HH-mm-ss";

    private static final String HASHING_ALGORITHM = "MD5";

    /**
     * HmacSHA1 over the string to sign, sent as "AWS key:signature", is the S3 signature version 2
     * scheme.
     */
    private static final String SIGNING_ALGORITHM = "HmacSHA1";

    private static final Charset ENCODING = Charset.forName("UTF-8");

    /**
     * Bounds only connection setup, at 10 seconds. Reading the response keeps the connection's
     * default timeout.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /**
     * Both formats use GMT, so the Date header and the path timestamp do not depend on the
     * device's time zone.
     */
    private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT");

    private final UrlEncoder urlEncoder;
    private final HttpConnectionFactory connFactory;
    private final CryptoHelper cryptoHelper;
    private final String bucket;
    private final String accessKeyId;
    private final String deviceType;
    private final String deviceSerialNumber;

    static final String DEFAULT_CONTENT_TYPE = "binary/octet-stream";

    /**
     * SimpleDateFormat is not thread-safe. Like the shared CryptoHelper, this means one uploader
     * must not run uploads on several threads at once.
     */
    private final DateFormat headerDateFormat = createDateFormat(HEADER_DATE_TEMPLATE);
    private final DateFormat pathDateFormat = createDateFormat(PATH_DATE_TEMPLATE);

    private static DateFormat createDateFormat(String template) {
        // Locale.US keeps day and month names in English, as the HTTP Date header requires.
        DateFormat dateFormat = new SimpleDateFormat(template, Locale.US);
        dateFormat.setTimeZone(TIME_ZONE);
        return dateFormat;
    }

    /**
     * @param accessKeyId        S3 access key id
     * @param secretKey          S3 secret key id (used for signing)
     * @param bucket             name of the S3 bucket to upload to
     * @param deviceType         device type id, used when creating the destination name in S3
     * @param deviceSerialNumber serial number of the current device, used when creating the destination name in S3
     */
    public S3ReportUploader(String accessKeyId, String secretKey, String bucket, String deviceType,
                            String deviceSerialNumber) {
        this(createCryptoHelper(secretKey), new UrlEncoder(), new HttpConnectionFactory(), accessKeyId, bucket,
             deviceType, deviceSerialNumber);
    }

    private static CryptoHelper createCryptoHelper(String secretKey) {
        try {
            return new CryptoHelper(SIGNING_ALGORITHM, secretKey, HASHING_ALGORITHM, ENCODING);
        } catch (InvalidKeyException e) {
            // Both algorithm names are fixed constants, so a failure here is treated as an
            // impossible state rather than a checked error for callers.
            throw new AssertionError(e);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Constructor taking its collaborators as dependencies.
     * @param crypto     crypto helper instance
     * @param urlEncoder    encoder for the url path parts
     * @param connFactory   connection factory instance
     * @param accessKeyId   S3 access key id
     * @param bucket     name of the S3 bucket to upload to
     * @param deviceType         device type id, used when creating the destination name in S3
     * @param deviceSerialNumber serial number of the current device, used when creating the destination name in S3
     */
    protected S3ReportUploader(CryptoHelper crypto, UrlEncoder urlEncoder,
                               HttpConnectionFactory connFactory, String accessKeyId, String bucket,
                               String deviceType, String deviceSerialNumber) {
        this.cryptoHelper = crypto;
        this.urlEncoder = urlEncoder;
        this.connFactory = connFactory;
        this.accessKeyId = accessKeyId;
        this.bucket = bucket;
        this.deviceType = deviceType;
        this.deviceSerialNumber = deviceSerialNumber;
    }


    @Override
    public void upload(File report, String contentType) throws IOException {
        HttpURLConnection connection = null;
        InputStream reportInputStream = null;
        OutputStream reportOutputStream = null;

        // set up the connection
        try {
            connection = createRequest(report, contentType);
            // The request headers are all set before connecting; the body is written afterwards.
            connection.connect();
            reportInputStream = new FileInputStream(report);
            reportOutputStream = connection.getOutputStream();

            IOUtils.copy(reportInputStream, reportOutputStream);

            // Blocks until the server replies to the fully written body.
            int statusCode = connection.getResponseCode();
            log.info("Received HTTP response code: " + statusCode);
            // error case
            if (statusCode >= 300 || statusCode == -1) {
                // The error stream is null when the server sent no body.
                if (connection.getErrorStream() != null) {
                    log.error("HTTP error content: "
                            + IOUtils.toString(connection.getErrorStream(), ENCODING.name()));
                }
                throw new IOException("Received HTTP response code: " + statusCode);
            }
        } finally {
            IOUtils.closeQuietly(reportInputStream);
            IOUtils.closeQuietly(reportOutputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection createRequest(File report, String contentType) throws IOException {

        if (contentType == null) {
            contentType = DEFAULT_CONTENT_TYPE;
        }

        // One timestamp serves both the object name and the Date header, so the two always agree.
        Date now = getCurrentDate();
        // The second-resolution timestamp prefix keeps repeated uploads of the same file name
        // apart.
        String filename = pathDateFormat.format(now) + '-' + report.getName();
        // Produces /deviceType/serialNumber/filename, with each part encoded separately.
        String path = createEncodedPath(deviceType, deviceSerialNumber, filename);

        // The file is read twice, once here for Content-MD5 and once as the body. It must not
        // change in between, or S3 rejects the upload.
        String contentMD5 = cryptoHelper.hash(report);
        String timeStamp = headerDateFormat.format(now);

        // The fields are verb, Content-MD5, Content-Type, Date and resource, each ending in a
        // newline. Each value must match the header sent exactly, or the signature check fails.
        StringBuilder buf = new StringBuilder();
        buf.append(HTTP_VERB).append('\n');
        buf.append(contentMD5).append('\n');
        buf.append(contentType).append('\n');
        buf.append(timeStamp).append('\n');
        buf.append("/" + bucket + path);

        String signature = cryptoHelper.sign(buf.toString());

        log.info("String to sign: " + buf);

        // Virtual-hosted style: the bucket moves into the host name, and the path must be the same
        // one signed above.
        URL url = new URL("https://" + bucket + "." + HOST_SUFFIX + path);
        HttpURLConnection connection = connFactory.createConnection(url);

        connection.setDoInput(true);
        // Required so that getOutputStream() can send the request body.
        connection.setDoOutput(true);
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setRequestMethod(HTTP_VERB);
        connection.setRequestProperty("Authorization", "AWS " + accessKeyId + ":" + signature);
        connection.setRequestProperty("Content-MD5", contentMD5);
        connection.setRequestProperty("Date", timeStamp);
        connection.setRequestProperty("Content-Type", contentType);
        // Must equal the number of bytes copied from the file in upload().
        connection.setRequestProperty("Content-Length", Long.toString(report.length()));
        return connection;
    }

    /**
     * Each token is prefixed with '/', so ("a", "b") gives "/a/b" with both parts encoded; no
     * arguments give "".
     */
    private String createEncodedPath(String... args) {
        StringBuilder builder = new StringBuilder();
        for (String token : args) {
            builder.append('/');
            builder.append(urlEncoder.encode(token));
        }
        return builder.toString();
    }

    /**
     * @return the current date
     */
    protected Date getCurrentDate() {
        return new Date();
    }
}
