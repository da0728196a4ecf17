/*
 * Block cipher that follows the AES round structure over 16-element char blocks, with the key
 * schedule built once per instance in the constructor. Encryption and decryption copy the input
 * column by column into a shared 4x4 state, run round steps that change that state in place, and
 * copy it back out. Because state is an instance field reused by every call, one instance must not
 * process two blocks at the same time. crypt wraps a lazily created static instance keyed by
 * RandomKey4096 and handles one 16-element block per call.
 */
package com.lordara.base.util;

/**
 * Implementation of AES algorithm.
 *
 */

public class AesCipher {
    /**
     * Created on the first crypt call and reused after that, so its key stays fixed for the rest
     * of the process.
     */
    private static AesCipher cipherInstance;

    // Operation mode
    private static final int encryptMode = 1;
    /**
     * crypt treats any mode other than these two as a no-op and returns the bytes of its untouched
     * zero-filled output array.
     */
    private static final int decryptMode = 2;

    // S-box
    static final char SBOX[] = {

    };

    // Inverse S-box
    static char INV_SBOX[] = {

    };

    // State, a single 4x4 block
    private char[][] state = new char[4][4];
    /**
     * Always 4, the number of 4-element columns in a block, so every block holds blockWords * 4 =
     * 16 elements.
     */
    private int blockWords;

    // Total round
    private int rounds;

    /**
     * Key length in 4-element words: 4, 6 or 8 for 16-, 24- or 32-char keys, as set by initRounds.
     */
    private int keyWords;

    // CipherKey
    private char[] key = new char[32];

    // Round keys expanded from the cipher key
    private char[] roundKeys = new char[240];

    /*
     * RCON
     */
     static final char[] RCON = {

    };

    /**
     * Key length is checked before the key array is replaced, so an invalid key throws before any
     * round keys are built.
     */
    public AesCipher(String key) {
        initRounds(key.length());
        this.key = key.toCharArray();
        expandKey();
    }

    /**
     * Maps key length to word count and round count; for example, a 16-char key gives 4 words and
     * 10 rounds, and any other length throws IllegalArgumentException.
     */
    private void initRounds (int keyLength) {
        this.blockWords = 4;
        if (keyLength == 16) {
            this.keyWords = 4;
            this.rounds= 10;
        } else if (keyLength == 24) {
            this.keyWords = 6;
            this.rounds= 12;
        } else if(keyLength == 32){
            this.keyWords = 8;
            this.rounds= 14;
        } else {
            throw new IllegalArgumentException("Illegal Key Size!");
        }
    }

    /*
     * Encryption rounds
     */
    public char[] encryptBlock(char[] in, char[] out) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                this.state[i][j] = 0;
            }
        }

        // Loads input in column-major order: element i goes to row i % 4, column i / 4, so in[5]
        // lands in row 1, column 1; in needs at least 16 elements.
        for (int i = 0; i < blockWords * 4; i++) {
            this.state[i % 4][i / 4] = in[i];
        }

        // Round key 0 is mixed in before any substitution.
        addRoundKey(0);

        // Rounds 1 to rounds-1 apply all four steps; with 10 rounds that makes 9 full rounds.
        for (int i = 1; i <= rounds - 1; i++) {
            subBytes();
            shiftRows();
            mixColumns();
            addRoundKey(i);
        }
        // The final round leaves out mixColumns, so it runs outside the loop and uses the last
        // round key.
        subBytes();
        shiftRows();
        addRoundKey(rounds);

        // Writes back in the same column-major order; out is filled in place and also returned.
        for (int i = 0; i < blockWords * 4; i++) {
            out[i] = this.state[i % 4][i / 4];
        }

        return out;
    }

    /*
     * Decryption rounds
     */
    public char[] decryptBlock(char[] in, char[] out) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                this.state[i][j] = 0;
            }
        }

        for (int i = 0; i < blockWords * 4; i++) {
            this.state[i % 4][i / 4] = in[i];
        }

        // Round keys are used in reverse, starting with the last one added during encryption.
        addRoundKey(rounds);
        // Inverse steps run in reverse order: addRoundKey comes before invMixColumns, mirroring
        // encryption, where mixColumns comes before addRoundKey.
        for (int i = rounds - 1; i >= 1; i--) {
            invShiftRows();
            invSubBytes();
            addRoundKey(i);
            invMixColumns();
        }

        // Like the last encryption round, the last inverse round has no invMixColumns.
        invShiftRows();
        invSubBytes();
        addRoundKey(0);

        for (int i = 0; i < blockWords * 4; i++) {
            out[i] = this.state[i % 4][i / 4];
        }

        return out;
    }

    /**
     * Fills roundKeys with blockWords * (rounds + 1) words of 4 elements; a 32-char key needs 4 *
     * 15 = 60 words, or 240 elements, which is the array's full size. The first keyWords words
     * copy the key directly.
     */
    private void expandKey() {
        for (int i = 0; i < this.keyWords; i++) {
            this.roundKeys[i * 4 + 0] = this.key[i * 4];
            this.roundKeys[i * 4 + 1] = this.key[i * 4 + 1];
            this.roundKeys[i * 4 + 2] = this.key[i * 4 + 2];
            this.roundKeys[i * 4 + 3] = this.key[i * 4 + 3];
        }
        char[] temp = new char[4];
        for (int i = this.keyWords; i < this.blockWords * (this.rounds + 1); i++) {
            // temp starts as the word just before word i.
            temp[0] = this.roundKeys[(i*4) - 4];
            temp[1] = this.roundKeys[(i*4) - 3];
            temp[2] = this.roundKeys[(i*4) - 2];
            temp[3] = this.roundKeys[(i*4) - 1];

            // At every keyWords-th word, the previous word is rotated, substituted and XORed with
            // the RCON elements for i / keyWords; with keyWords 4, word 8 uses RCON elements 8 to
            // 11.
            if (i % this.keyWords == 0) {
                temp = subWord(rotWord(temp));
                temp[0] = (char) (temp[0] ^ RCON[(i/this.keyWords * 4) + 0]);
                temp[1] = (char) (temp[1] ^ RCON[(i/this.keyWords * 4) + 1]);
                temp[2] = (char) (temp[2] ^ RCON[(i/this.keyWords * 4) + 2]);
                temp[3] = (char) (temp[3] ^ RCON[(i/this.keyWords * 4) + 3]);
            }
            else if (this.keyWords > 6 && i % this.keyWords == 4) {
                temp = subWord(temp);
            }
            // Each new word is the word keyWords positions back XORed with temp.
            this.roundKeys[i * 4 + 0] = (char) (this.roundKeys[(i-this.keyWords) * 4 + 0] ^ temp[0]);
            this.roundKeys[i * 4 + 1] = (char) (this.roundKeys[(i-this.keyWords) * 4 + 1] ^ temp[1]);
            this.roundKeys[i * 4 + 2] = (char) (this.roundKeys[(i-this.keyWords) * 4 + 2] ^ temp[2]);
            this.roundKeys[i * 4 + 3] = (char) (this.roundKeys[(i-this.keyWords) * 4 + 3] ^ temp[3]);
        }
    }

    /**
     * Rotates a word left by one and returns a new array: [a,b,c,d] becomes [b,c,d,a].
     */
    private char[] rotWord(char[] in) {
        char[] out = new char[4];
        out[0] = in[1];
        out[1] = in[2];
        out[2] = in[3];
        out[3] = in[0];
        return out;
    }

    /**
     * Indexes SBOX by high nibble * 16 + low nibble, which for values below 256 equals the value
     * itself; the input array is left unchanged.
     */
    private char[] subWord(char[] in) {
        char[] out = new char[4];
        for (int i = 0; i < 4; i++) {
            out[i] = SBOX[(in[i]>>>4) * 16 + (in[i] & 0x0f)];
        }
        return out;
    }

    /**
     * Round key element round*16 + i*4 + j is paired with row j, column i, which matches the
     * column-major way blocks are loaded.
     */
    private void addRoundKey(int round) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                this.state[j][i] = (char) (this.state[j][i] ^ this.roundKeys[round * 16 + i * 4 + j]);
            }

        }
    }

    /**
     * Each element is replaced by the SBOX entry at its own value, so state values must stay
     * within the table's length.
     */
    private void subBytes() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                this.state[j][i] = SBOX[this.state[j][i]];
            }
        }
    }

    /**
     * Undoes subBytes by looking each element up in INV_SBOX.
     */
    private void invSubBytes() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                this.state[j][i] = INV_SBOX[this.state[j][i]];
            }
        }
    }

    /**
     * Copies the state row by row into temp, then rotates row r left by r places while row 0 stays
     * as it is; row 1 [a,b,c,d] becomes [b,c,d,a].
     */
    private void shiftRows() {
        char[] temp = new char[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                temp[j * 4 + i] = this.state[j][i];
            }
        }
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (i == 1) {
                    this.state[i][j] =  temp[i * 4 + (j+1) % 4];
                } else if (i == 2) {
                    this.state[i][j] =  temp[i * 4 + (j+2) % 4];
                }
                else if (i == 3) {
                    this.state[i][j] =  temp[i * 4 + (j+3) % 4];
                }
            }
        }
    }

    /**
     * Rotates row r right by r places, undoing shiftRows; row 1 [a,b,c,d] becomes [d,a,b,c].
     */
    private void invShiftRows() {
        char[] temp = new char[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                temp[j * 4 + i] = this.state[j][i];
            }
        }
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (i == 1) {
                    this.state[i][j] =  temp[i * 4 + (j+3) % 4];
                } else if (i == 2) {
                    this.state[i][j] =  temp[i * 4 + (j+2) % 4];
                }
                else if (i == 3) {
                    this.state[i][j] =  temp[i * 4 + (j+1) % 4];
                }
            }
        }
    }

    /**
     * Multiplies each column by a fixed matrix whose rows are rotations of (2,3,1,1) in GF(2^8);
     * temp is row-major, so temp[i + 4r] is row r of column i.
     */
    private void mixColumns() {
        char temp[] = new char[16];

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                temp[j * 4 + i] = this.state[j][i];
            }
        }

        for (int i = 0; i < 4; i++) {
            this.state[0][i]  = (char) (xtime(temp[i + 0]) ^ mul3(temp[i + 4]) ^ identity(temp[i + 8]) ^ identity(temp[i + 12]));
            this.state[1][i]  = (char) (identity(temp[i + 0]) ^ xtime(temp[i + 4]) ^ mul3(temp[i + 8]) ^ identity(temp[i + 12]));
            this.state[2][i]  = (char) (identity(temp[i + 0])^ identity(temp[i + 4]) ^ xtime(temp[i + 8]) ^ mul3(temp[i + 12]));
            this.state[3][i]  = (char) (mul3(temp[i + 0]) ^ identity(temp[i + 4]) ^ identity(temp[i + 8]) ^ xtime(temp[i + 12]));
        }
    }

    /**
     * Applies the inverse matrix, whose rows are rotations of (14,11,13,9), to each column;
     * temp[i*4 + j] again holds row i, column j.
     */
    private void invMixColumns() {
        char[] temp = new char[16];

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                temp[i*4 + j] = this.state[i][j];
            }
        }
        for (int i = 0; i < 4; i++) {
            this.state[0][i]  = (char) ((mul14(temp[i])^ mul11(temp[i + 4])) ^ (mul13(temp[i + 8]) ^ mul9(temp[i + 12])));
            this.state[1][i]  = (char) ((mul9(temp[i])^ mul14(temp[i + 4])) ^ (mul11(temp[i + 8]) ^ mul13(temp[i + 12])));
            this.state[2][i]  = (char) ((mul13(temp[i])^ mul9(temp[i + 4])) ^ (mul14(temp[i + 8]) ^ mul11(temp[i + 12])));
            this.state[3][i]  = (char) ((mul11(temp[i])^ mul13(temp[i + 4])) ^ (mul9(temp[i + 8]) ^ mul14(temp[i + 12])));
        }
    }

    private char identity (char a) {
        return a;
    }
    /**
     * Multiplies by 2 in GF(2^8) and reduces with 0x1b when the high bit is set; 0x57 gives 0xae,
     * and 0xae gives 0x47.
     */
    private char xtime(char a) {
        char b = (a < 0x80) ? (char) ((a << 1) & 0xff) : (char) (((a << 1) ^ 0x1b) & 0xff);
        return b;
    }
    private char mul3 (char a) {
        return (char) (xtime(a) ^ a);
    }
    /**
     * Built from xtime by XORing powers of two: 9 = 8+1, and below, 11 = 8+2+1, 13 = 8+4+1 and 14
     * = 8+4+2.
     */
    private char mul9 (char a) {
        return (char) (xtime(xtime(xtime(a))) ^ a);
    }
    private char mul11 (char a) {
        return (char) (xtime(xtime(xtime(a))) ^ xtime(a) ^ a);
    }
    private char mul13 (char a) {
        return (char) (xtime(xtime(xtime(a))) ^ xtime(xtime(a)) ^ a);
    }
    private char mul14 (char a) {
        return (char) (xtime(xtime(xtime(a))) ^ xtime(xtime(a)) ^ xtime(a));
    }

    /**
     * Decodes data with the platform default charset, copies its chars into a 16-element block
     * with the unused tail left at zero, runs that block through the shared instance, and encodes
     * the result with the default charset.
     */
    public static byte[] crypt (int mode, byte[] data) {
        // The key comes from RandomKey4096 only on the first call.
        if (cipherInstance == null) {
            String k = RandomKey4096.generate();
            cipherInstance = new AesCipher(k);
        }

        String dataString = new String(data);
        char[] input = new char[16];
        char[] out = new char[16];

        for (int i = 0; i < dataString.length(); i++) {
            input[i] = dataString.charAt(i);
        }

        switch (mode) {
            case encryptMode:
                out = cipherInstance.encryptBlock(input, out);
                break;
            case decryptMode:
                out = cipherInstance.decryptBlock(input,out);
                break;
            default:
                break;
        }
        String result = new String(out);
        return result.getBytes();
    }
}
