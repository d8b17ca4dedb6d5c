package com.cydadex.msaleh;

/**
 * Builds the 1078-byte prefix of an 8-bit grayscale BMP: a 14-byte file header, a 40-byte DIB
 * header and a 256-entry palette of 4 bytes each (14 + 40 + 1024).
 */
public class BitmapHeader_8Bit
{
    public  byte BMP_HEADER[] = new byte[1078];


    public BitmapHeader_8Bit( int width, int height )
    {
        // BMP rows are padded to a multiple of 4 bytes. Width 10 gives (4 - 2) % 4 = 2, a 12-byte
        // row. Width 8 gives (4 - 0) % 4 = 0.
        int rowPadding = ( 4 - (width % 4) ) % 4;

        BMP_HEADER[0] = (byte)'B';
        BMP_HEADER[1] = (byte)'M';
        // File size is the header plus the padded pixel rows. Width 10 and height 5 give 1078 + 5
        // * 12 = 1138.
        int size = 1078 + ( height * (width + rowPadding) );
        // Multi-byte fields are little-endian: the lowest byte goes to the lowest index.
        BMP_HEADER[5] = (byte)(size >> 24);
        BMP_HEADER[4] = (byte)(size >> 16);
        BMP_HEADER[3] = (byte)(size >> 8);
        BMP_HEADER[2] = (byte)(size >> 0);

        BMP_HEADER[6] = 0;  // Reserved 1
        BMP_HEADER[7] = 0;
        BMP_HEADER[8] = 0;  // Reserved 2
        BMP_HEADER[9] = 0;

        BMP_HEADER[13] = (byte)(1078 >> 24); //Offset where the pixel array can be found
        BMP_HEADER[12] = (byte)(1078 >> 16);
        BMP_HEADER[11] = (byte)(1078 >> 8);
        BMP_HEADER[10] = (byte)(1078 >> 0);

        BMP_HEADER[17] = (byte)(40 >> 24); //Number of bytes in the DIB header (from this point)
        BMP_HEADER[16] = (byte)(40 >> 16);
        BMP_HEADER[15] = (byte)(40 >> 8);
        BMP_HEADER[14] = (byte)(40 >> 0);

        BMP_HEADER[21] = (byte)(width >> 24); //width of bitmap in pixels
        BMP_HEADER[20] = (byte)(width >> 16);
        BMP_HEADER[19] = (byte)(width >> 8);
        BMP_HEADER[18] = (byte)(width >> 0);

        // A positive height here means rows are stored bottom-up.
        BMP_HEADER[25] = (byte)(height >> 24); //height of bitmap in pixels
        BMP_HEADER[24] = (byte)(height >> 16); //(negative is top-down bitmap)
        BMP_HEADER[23] = (byte)(height >> 8);
        BMP_HEADER[22] = (byte)(height >> 0);

        BMP_HEADER[27] = (byte)(1 >> 8); // Number of color planes
        BMP_HEADER[26] = (byte)(1 >> 0); // (must be 1)

        BMP_HEADER[29] = (byte)(8 >> 8); // number of bits per pixel
        BMP_HEADER[28] = (byte)(8 >> 0);

        BMP_HEADER[33] = (byte)(0 >> 24); // BI_RGB, no compression
        BMP_HEADER[32] = (byte)(0 >> 16);
        BMP_HEADER[31] = (byte)(0 >> 8);
        BMP_HEADER[30] = (byte)(0 >> 0);

        int imageSize = height * (width + rowPadding); //Size of image in bytes
        BMP_HEADER[37] = (byte)(imageSize >> 24);
        BMP_HEADER[36] = (byte)(imageSize >> 16);
        BMP_HEADER[35] = (byte)(imageSize >> 8);
        BMP_HEADER[34] = (byte)(imageSize >> 0);

        BMP_HEADER[41] = (byte)(0 >> 24); // Printing resolution of image (x) number of pixels / meter
        BMP_HEADER[40] = (byte)(0 >> 16);
        BMP_HEADER[39] = (byte)(0 >> 8);
        BMP_HEADER[38] = (byte)(0 >> 0);

        BMP_HEADER[45] = (byte)(0 >> 24); // Printing resolution of image (y)
        BMP_HEADER[44] = (byte)(0 >> 16);
        BMP_HEADER[43] = (byte)(0 >> 8);
        BMP_HEADER[42] = (byte)(0 >> 0);

        // Number of palette colours in the color table
        BMP_HEADER[49] = (byte)(0 >> 24); //number of colours from the palette that are required for the display
        BMP_HEADER[48] = (byte)(0 >> 16); // if = 0, all are required
        BMP_HEADER[47] = (byte)(0 >> 8);
        BMP_HEADER[46] = (byte)(0 >> 0);

        // Number of important colours
        BMP_HEADER[53] = (byte)(0 >> 24); //number of important colours or palette indexes
        BMP_HEADER[52] = (byte)(0 >> 16); // that are used for displaying the bitmap. If 0 all colours are important
        BMP_HEADER[51] = (byte)(0 >> 8);
        BMP_HEADER[50] = (byte)(0 >> 0);

        // Write grayscale color table
        int i = 54;
        // Palette entry n is (n, n, n, 0) in blue, green, red, reserved order, so pixel value n
        // shows as gray level n.
        for ( int palNum = 0; palNum < 256; palNum++ )
        {
            BMP_HEADER[4*palNum + i]     = (byte) palNum;
            BMP_HEADER[4*palNum + 1 + i] = (byte) palNum;
            BMP_HEADER[4*palNum + 2 + i] = (byte) palNum;
            BMP_HEADER[4*palNum + 3 + i] = 0;
        }

    }

}
