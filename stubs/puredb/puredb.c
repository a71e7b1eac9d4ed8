/*
 * Stand-in for libpuredb, the JNI library behind berserker.android.apps.ftpdroidlib.PureDB.
 * commit() hands on to Debian's pure-pw, which builds pure-ftpd's database from the passwd file;
 * crypt() returns a crypt(3) hash of the password with a fresh random salt from libcrypt.
 */
#include <jni.h>
#include <crypt.h>
#include <spawn.h>
#include <stddef.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jboolean JNICALL
Java_berserker_android_apps_ftpdroidlib_PureDB_commit(JNIEnv *env, jclass cls, jstring passwd, jstring pdb)
{
	const char *passwdPath = (*env)->GetStringUTFChars(env, passwd, NULL);
	const char *pdbPath = (*env)->GetStringUTFChars(env, pdb, NULL);
	char *argv[] = { "pure-pw", "mkdb", (char *)pdbPath, "-f", (char *)passwdPath, NULL };
	pid_t pid;
	int status = -1;

	if (posix_spawnp(&pid, "pure-pw", NULL, NULL, argv, environ) == 0) {
		if (waitpid(pid, &status, 0) != pid) {
			status = -1;
		}
	}
	(*env)->ReleaseStringUTFChars(env, passwd, passwdPath);
	(*env)->ReleaseStringUTFChars(env, pdb, pdbPath);
	return (status == 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_berserker_android_apps_ftpdroidlib_PureDB_crypt(JNIEnv *env, jclass cls, jstring password)
{
	struct crypt_data data = { 0 };
	const char *plain;
	const char *salt = crypt_gensalt_rn("$6$", 0, NULL, 0, data.setting, sizeof(data.setting));
	const char *hash;
	jstring result = NULL;

	if (salt == NULL || password == NULL) {
		return NULL;
	}
	plain = (*env)->GetStringUTFChars(env, password, NULL);
	hash = crypt_rn(plain, salt, &data, sizeof(data));
	if (hash != NULL && hash[0] != '*') {
		result = (*env)->NewStringUTF(env, hash);
	}
	(*env)->ReleaseStringUTFChars(env, password, plain);
	return result;
}
