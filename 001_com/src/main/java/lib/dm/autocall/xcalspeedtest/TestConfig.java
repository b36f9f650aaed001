/*
 * Carries the parameters of one speed-test run between processes. These are download and upload
 * warmup and data sizes with session counts, UDP count, interval and timeout, server name,
 * destination, address, the two ports, and three flags that choose which tests run. Most fields
 * have only setters; getters exist just for address, ports and flags. writeToParcel and
 * readFromParcel handle the same seventeen values (four longs, ten ints, three strings) in one
 * fixed order, and the Parcel constructor behind CREATOR reuses readFromParcel.
 */
package lib.dm.autocall.xcalspeedtest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of one speed-test run, sent to the client in onTestConfig. It travels inout, so
 * readFromParcel takes back what the client wrote, in the order writeToParcel uses.
 */
public class TestConfig implements Parcelable {
    /** The values of the DL, UL and latency flags: the test is in the run, or not. */
    private static final int CHECK = 1;
    private static final int UNCHECK = 0;

    private long dlWarmupSize;
    private long dlDataSize;
    private int dlSession;
    private long ulWarmupSize;
    private long ulDataSize;
    private int ulSession;
    private int udpCount;
    private int udpInterval;
    private int udpTimeout;
    private String serverName;
    private String destination;
    private String address;
    private int speedTestPort;
    private int latencyTestPort;
    /**
     * dl, ul and latency are meant to hold CHECK or UNCHECK, but the setters accept any int. A
     * fresh object has 0 in all three, which is UNCHECK.
     */
    private int dl;
    private int ul;
    private int latency;

    public TestConfig() {
    }

    protected TestConfig(Parcel in) {
        // Shares readFromParcel so that unparcelling and the inout read-back cannot drift apart in
        // order.
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Overwrites every field. A value added to the class must be written and read at the same
        // position in both methods, or every later read shifts; for example, if dlDataSize were
        // missing here, dlSession would read bytes written for dlDataSize.
        dlWarmupSize = in.readLong();
        dlDataSize = in.readLong();
        dlSession = in.readInt();
        ulWarmupSize = in.readLong();
        ulDataSize = in.readLong();
        ulSession = in.readInt();
        udpCount = in.readInt();
        udpInterval = in.readInt();
        udpTimeout = in.readInt();
        // These may read back as null when the writer left the strings unset.
        serverName = in.readString();
        destination = in.readString();
        address = in.readString();
        speedTestPort = in.readInt();
        latencyTestPort = in.readInt();
        dl = in.readInt();
        ul = in.readInt();
        latency = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dlWarmupSize);
        dest.writeLong(dlDataSize);
        dest.writeInt(dlSession);
        dest.writeLong(ulWarmupSize);
        dest.writeLong(ulDataSize);
        dest.writeInt(ulSession);
        dest.writeInt(udpCount);
        dest.writeInt(udpInterval);
        dest.writeInt(udpTimeout);
        dest.writeString(serverName);
        dest.writeString(destination);
        dest.writeString(address);
        dest.writeInt(speedTestPort);
        dest.writeInt(latencyTestPort);
        dest.writeInt(dl);
        dest.writeInt(ul);
        dest.writeInt(latency);
    }

    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<TestConfig> CREATOR = new Creator<TestConfig>() {
        public TestConfig createFromParcel(Parcel in) {
            return new TestConfig(in);
        }

        public TestConfig[] newArray(int size) {
            return new TestConfig[size];
        }
    };

    /**
     * Returns the constant, not a field; for example, setDL(config.isCheck()) puts the download
     * test in the run.
     */
    public int isCheck() {
        return CHECK;
    }

    /**
     * Likewise returns UNCHECK (0), the value that leaves a test out.
     */
    public int isUnCheck() {
        return UNCHECK;
    }

    public void setDLWarmupSize(long dlWarmupSize) {
        this.dlWarmupSize = dlWarmupSize;
    }

    public void setDLDataSize(long dlDataSize) {
        this.dlDataSize = dlDataSize;
    }

    public void setDLSession(int dlSession) {
        this.dlSession = dlSession;
    }

    public void setULWarmupSize(long ulWarmupSize) {
        this.ulWarmupSize = ulWarmupSize;
    }

    public void setULDataSize(long ulDataSize) {
        this.ulDataSize = ulDataSize;
    }

    public void setULSession(int ulSession) {
        this.ulSession = ulSession;
    }

    public void setUDPCount(int udpCount) {
        this.udpCount = udpCount;
    }

    public void setUDPInterval(int udpInterval) {
        this.udpInterval = udpInterval;
    }

    public void setUDPTimeout(int udpTimeout) {
        this.udpTimeout = udpTimeout;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSpeedTestPort() {
        return speedTestPort;
    }

    /**
     * ServerInfo keeps its ports as strings, so a caller filling this from one must parse them to
     * int first.
     */
    public void setSpeedTestPort(int speedTestPort) {
        this.speedTestPort = speedTestPort;
    }

    public int getLatencyTestPort() {
        return latencyTestPort;
    }

    public void setLatencyTestPort(int latencyTestPort) {
        this.latencyTestPort = latencyTestPort;
    }

    /**
     * Returns the int flag, not a boolean, so compare it with isCheck(); setDL accepts values
     * other than 0 and 1.
     */
    public int isDL() {
        return dl;
    }

    public void setDL(int dl) {
        this.dl = dl;
    }

    public int isUL() {
        return ul;
    }

    public void setUL(int ul) {
        this.ul = ul;
    }

    public int isLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }
}
