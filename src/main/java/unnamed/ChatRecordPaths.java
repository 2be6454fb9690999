package unnamed;

/**
 * Fixed file name inside AppPaths.tempDir, shared by every chat recording.
 */
public class ChatRecordPaths {
    // temporary file for a chat voice recording
    public static final String tempRecordPath = AppPaths.tempDir + "temp_createchat_record.m4a";
}
